package com.mimeza.carptree;

/**
 * Empty: this module declares no id resources of its own.
 */
public final class R$id {
}
