package com.mimeza.carptree;

/**
 * Empty: this module declares no xml resources of its own.
 */
public final class R$xml {
}
