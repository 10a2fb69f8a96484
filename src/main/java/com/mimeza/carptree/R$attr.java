package com.mimeza.carptree;

/**
 * Empty: this module declares no attribute resources of its own.
 */
public final class R$attr {
}
