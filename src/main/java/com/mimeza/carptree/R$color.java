package com.mimeza.carptree;

/**
 * Empty: this module declares no color resources of its own.
 */
public final class R$color {
}
