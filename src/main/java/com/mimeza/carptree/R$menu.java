package com.mimeza.carptree;

/**
 * Empty: this module declares no menu resources of its own.
 */
public final class R$menu {
}
