package com.mimeza.carptree;

/**
 * Empty: this module declares no mipmap resources of its own.
 */
public final class R$mipmap {
}
