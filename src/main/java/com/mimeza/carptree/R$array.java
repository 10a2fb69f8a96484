package com.mimeza.carptree;

/**
 * Empty: this module declares no array resources of its own.
 */
public final class R$array {
}
