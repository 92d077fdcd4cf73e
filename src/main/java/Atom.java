class Atom { // coordinates of one atom
  
  String name; // name of the atom
  int number; // serial number of the atom
  double x = 0.0, y = 0.0, z = 0.0; // coordinates of the atom in Angstroms. z is to the screen, x to the right, and y upward
  /**
   * ix/iy/iz are coordinates times 128; tx..tz are view space; sx/sy are screen pixels.
   */
  int ix, iy, iz, tx, ty, tz, sx, sy; // other coordinates
  public Atom() {
    number = -1;
    name = null;
  }
}
