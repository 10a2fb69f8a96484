package com.mimeza.carptree;

/**
 * Empty: this module declares no drawable resources of its own.
 */
public final class R$drawable {
}
