package com.mimeza.carptree;

/**
 * Empty: this module declares no dimension resources of its own.
 */
public final class R$dimen {
}
