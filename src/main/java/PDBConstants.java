interface PDBConstants {
  /**
   * Angles index the sine tables directly, so wrapping relies on this range.
   */
  static final int MAXANGLE = 2048; // maximum angle 0 to 2047; keep this as a power of two
  /**
   * Fixed-point unit for trig values and matrix entries is 1<<14.
   */
  static final int TRIGSHIFT = 14; // a lot of this would be better if this were 15
  static final int COORDSHIFT = 7;
  /**
   * Screen coordinate span mapped onto the window width and height.
   */
  static final int WINDOWSIZE = 65536;
  static final int ZVIEW = 4*32768;  // default distance of the viewer for PDB files
  static final double PI = 3.14159265;
  static final boolean DEBUG_MODE = false;
}
