/*
 * Loads alpha-carbon positions from a PDB file into one Molecule per chain, then projects them to
 * screen points and draws each chain as a white trace. readPDB must run first, because it fills
 * the atoms and sizes each molecule's sx/sy arrays. center then moves the centroid to the origin,
 * and setViewpoint derives the viewer distance from the model's extent. transform applies vmatrix
 * on every repaint, before draw or erase reads the arrays. Coordinates are held both in Angstroms
 * and as fixed-point integers with COORDSHIFT (7) fractional bits.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each element is a Molecule; atoms counts every atom readPDB adds and is the divisor in center.
 */
class Cluster extends Vector implements PDBConstants {
  
  String name = null;
  int atoms;
  /**
   * Orientation and viewing distance; PDB3D rotates and zooms this same object.
   */
  ViewingMatrix vmatrix = new ViewingMatrix();
  Cluster() {
    atoms = 0;
  }
  public void readPDB(Applet a, String fname) {
    // At ten characters this can never equal the one-character chain ID, so the first accepted
    // atom always opens a molecule.
    String oldtoken = "NOCHAINYET";
    Molecule curr = null;
    DataInputStream in;
      try {
        // The name is resolved against the applet's document base; on failure the cluster stays
        // empty.
        URL url = new URL(a.getDocumentBase(), fname);
        in = new DataInputStream(url.openStream());
      }
      catch (Exception z) {
        z.printStackTrace();
        return;
      }
    String inputLine;
    try {
      while ((inputLine = in.readLine()) != null) {
        // A line that passes this test but is shorter than 54 characters throws in a substring
        // call below, which ends the whole read.
        if (inputLine.startsWith("ATOM") && inputLine.substring(13,15).equals("CA")) { 
          Atom currentAtom = new Atom();
          // Tokenize the line
          StringTokenizer st0 = new StringTokenizer(inputLine.substring(22,26));
          StringTokenizer st1 = new StringTokenizer(inputLine.substring(30,38));
          StringTokenizer st2 = new StringTokenizer(inputLine.substring(38,46));
          StringTokenizer st3 = new StringTokenizer(inputLine.substring(46,54));
              currentAtom.name = inputLine.substring(13,16); // name of the atom; "CA" for C_alpha, hence
              String token = inputLine.substring(21,22);
                // A blank field here or in a coordinate column makes nextToken throw, which also
                // stops reading at this line.
                currentAtom.number = Integer.valueOf(st0.nextToken()).intValue(); // serial number of this atom
                  // coordinates of the atom, Angstroms
                  currentAtom.x = Double.valueOf(st1.nextToken()).doubleValue();
                  currentAtom.y = Double.valueOf(st2.nextToken()).doubleValue();
                  currentAtom.z = Double.valueOf(st3.nextToken()).doubleValue();
                  // Seven fractional bits, matching COORDSHIFT: x = 12.5 gives 1600; the cast
                  // truncates toward zero, so -1.28 gives -163.
                  currentAtom.ix = (int) (currentAtom.x*128.0);
                  currentAtom.iy = (int) (currentAtom.y*128.0);
                  currentAtom.iz = (int) (currentAtom.z*128.0);
          // A chain change closes the current molecule, whose sx/sy arrays are now sized to its
          // final atom count for transform to fill.
          if ( ! token.equals(oldtoken)) { // new molecule. This cannot deal with 2, 3, 4, 5, etc. instances of the same chain.
            if (curr != null) { // not the first time
              curr.sx = new int[curr.size()];
              curr.sy = new int[curr.size()];
            }
            curr = new Molecule();
            addElement(curr);
          }
          oldtoken = token;
          curr.addElement(currentAtom);
          atoms++;
        }
      }
    }
    catch (Exception e1) {
      // Atoms read before an error are kept, and the last molecule is still sized below.
      e1.printStackTrace();
    }
    if (curr != null) { // usual case
      curr.sx = new int[curr.size()];
      curr.sy = new int[curr.size()];
    }
    try {
      in.close();
    }
    catch (Exception e2) {
      e2.printStackTrace();
      return;
    }
  }
  public void center() {
    double mpx = 0.0;
    double mpy = 0.0;
    double mpz = 0.0;
    Vector curr;
    Atom currentAtom;
    for (int i = 0; i < size(); i++) {
      curr = (Molecule) elementAt(i);
      for (int j = 0; j < curr.size(); j++) {
        mpx = mpx + ((Atom) curr.elementAt(j)).x;
        mpy = mpy + ((Atom) curr.elementAt(j)).y;
        mpz = mpz + ((Atom) curr.elementAt(j)).z;
      }
    }
    // With no atoms the means become NaN, but the loops below then touch nothing.
    mpx = mpx/atoms;
    mpy = mpy/atoms;
    mpz = mpz/atoms;
    for (int i = 0; i < size(); i++) {
      curr = (Molecule) elementAt(i);
      for (int j = 0; j < curr.size(); j++) {
        currentAtom = (Atom) curr.elementAt(j);
        currentAtom.x = currentAtom.x - mpx;
        currentAtom.y = currentAtom.y - mpy;
        currentAtom.z = currentAtom.z - mpz;
        // Recomputed from the shifted Angstrom values, so truncation is relative to the new
        // origin.
        currentAtom.ix = (int) (currentAtom.x*128.0);
        currentAtom.iy = (int) (currentAtom.y*128.0);
        currentAtom.iz = (int) (currentAtom.z*128.0);
      }
    }
  }
  public void setViewpoint() {
    // Minima start high and maxima low so the first atom sets both.
    long x0 = WINDOWSIZE;
    long y0 = WINDOWSIZE;
    long z0 = WINDOWSIZE;
    long x1 = -WINDOWSIZE;
    long y1 = -WINDOWSIZE;
    long z1 = -WINDOWSIZE;
    for (int i = 0; i < size(); i++) {
      Molecule curr = (Molecule) elementAt(i);
      for (int j = 0; j < curr.size(); j++) {
        Atom currentAtom = (Atom) curr.elementAt(j);
          if (currentAtom.ix < x0) x0 = currentAtom.ix;
          if (currentAtom.ix > x1) x1 = currentAtom.ix;
          if (currentAtom.iy < y0) y0 = currentAtom.iy;
          if (currentAtom.iy > y1) y1 = currentAtom.iy;
          if (currentAtom.iz < z0) z0 = currentAtom.iz;
          if (currentAtom.iz > z1) z1 = currentAtom.iz;
      }
    }
    x0 = x1 - x0; // extent along each axis
    y0 = y1 - y0;
    z0 = z1 - z0;
    // Box diagonal relative to WINDOWSIZE: a 512 Angstrom diagonal (65536 units) gives suml 1, r
    // 131072 and vz 16777216.
    double suml = Math.sqrt(x0*x0 + y0*y0 + z0*z0)/WINDOWSIZE;
    vmatrix.vx = vmatrix.vy = 0;
    vmatrix.r = (int) (ZVIEW*suml);
    vmatrix.vz = vmatrix.r << COORDSHIFT;
    // PDB3D clamps zooming to a quarter and sixteen times this start distance.
    vmatrix.vzmin = vmatrix.vz/4; // these should change with x/y window size
    vmatrix.vzmax = vmatrix.vz*16;
  }
  public void transform(Dimension d) {
    // perspective scale factor for the current viewing distance
    int scale = 0x80000000/vmatrix.vz;
    for (int i = 0; i < size(); i++) {
      Molecule curr = (Molecule) elementAt(i);
      for (int j = 0; j < curr.size(); j++) {
        Atom currentAtom = (Atom) curr.elementAt(j);
          // Seven coordinate bits times fourteen matrix bits, shifted by seven, leave fourteen
          // fractional bits.
          currentAtom.tx = (vmatrix.xx*currentAtom.ix + vmatrix.xy*currentAtom.iy + vmatrix.xz*currentAtom.iz)>>COORDSHIFT;
          currentAtom.ty = (vmatrix.yx*currentAtom.ix + vmatrix.yy*currentAtom.iy + vmatrix.yz*currentAtom.iz)>>COORDSHIFT;
          currentAtom.tz = (vmatrix.zx*currentAtom.ix + vmatrix.zy*currentAtom.iy + vmatrix.zz*currentAtom.iz)>>COORDSHIFT;
          currentAtom.tx = currentAtom.tx + vmatrix.vx;
          currentAtom.ty = currentAtom.ty + vmatrix.vy;
          currentAtom.tz = currentAtom.tz + vmatrix.vz;
          // scale depends only on vz, so every atom shares one factor whatever its tz.
          currentAtom.sx = (currentAtom.tx*scale)>>TRIGSHIFT;
          currentAtom.sy = (currentAtom.ty*scale)>>TRIGSHIFT;
          // Offsets of ±WINDOWSIZE map to ±width and ±height, then are shifted to the window
          // centre.
          currentAtom.sx = currentAtom.sx*d.width/WINDOWSIZE;
          currentAtom.sy = currentAtom.sy*d.height/WINDOWSIZE;
          currentAtom.sx = d.width/2 + currentAtom.sx;
          currentAtom.sy = d.height/2 + currentAtom.sy;
          // Copied into the molecule arrays because drawPolyline takes parallel arrays.
          curr.sx[j] = currentAtom.sx;
          curr.sy[j] = currentAtom.sy;
      }
    }
  }
  public void draw(Graphics g) {
    g.setColor(Color.white);
    for (int i = 0; i < size(); i++) {
      Molecule curr = (Molecule) elementAt(i);
      // drawPolyline leaves the trace open: the last atom is not joined back to the first.
      g.drawPolyline(curr.sx,curr.sy,curr.size());
    }
  }

  /**
   * Redraws the last projected positions in black, so it must run before transform overwrites
   * sx/sy.
   */
  public void erase(Graphics g) {
    g.setColor(Color.black);
    for (int i = 0; i < size(); i++) {
      Molecule curr = (Molecule) elementAt(i);
      g.drawPolyline(curr.sx,curr.sy,curr.size());
    }
  }
}
