package com.mimeza.carptree;

/**
 * Empty: this module declares no style resources of its own.
 */
public final class R$style {
}
