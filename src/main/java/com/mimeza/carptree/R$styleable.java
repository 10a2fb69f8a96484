package com.mimeza.carptree;

public final class R$styleable {
  /**
   * Entry order sets each attribute's index in an obtained TypedArray; keep the order.
   */
  public static final int[] attrIds = new int[] {
    0x7f040045,
    0x7f0401a5,
    0x7f040312,
    0x7f040343,
    0x7f04042f,
    0x7f040462,
    0x7f0404db,
    0x7f0404dc
  };
}
