package com.mimeza.carptree;

/**
 * Empty: this module declares no navigation resources of its own.
 */
public final class R$navigation {
}
