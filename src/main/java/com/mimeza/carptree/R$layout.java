package com.mimeza.carptree;

/**
 * Empty: this module declares no layout resources of its own.
 */
public final class R$layout {
}
