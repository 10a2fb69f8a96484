package com.mimeza.carptree;

/**
 * Empty: this module declares no font resources of its own.
 */
public final class R$font {
}
