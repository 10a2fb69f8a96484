package com.mimeza.carptree;

/**
 * Empty: this module declares no raw resources of its own.
 */
public final class R$raw {
}
