package com.mimeza.carptree;

/**
 * Empty: this module declares no string resources of its own.
 */
public final class R$string {
}
