/**
 * Rows are the view axes in fixed point with TRIGSHIFT bits; vx..vz translate the view.
 */
class ViewingMatrix implements PDBConstants {
  int xx = (1<<TRIGSHIFT);
  int xy = 0, xz = 0, yx = 0;
  int yy = (1<<TRIGSHIFT), yz = 0, zx = 0, zy = 0, zz = (1<<TRIGSHIFT);
  int vx = 0, vy = 0, vz=0, vzmax = 0, vzmin = 0, r = 0;
  static final int MAXREPAIR = 200;
  static final int[] positiveRotationRepair = new int[MAXREPAIR];
  static final int[] negativeRotationRepair = new int[MAXREPAIR];
  static {
    // Entry i gives 1/sqrt(len2) in fixed point for a squared length just below unity.
    for (int i = (1<<TRIGSHIFT)-MAXREPAIR; i < (1<<TRIGSHIFT); i++) negativeRotationRepair[i-(1<<TRIGSHIFT)+MAXREPAIR] = (int) (((1<<TRIGSHIFT)*(1<<TRIGSHIFT))/Math.sqrt(i<<TRIGSHIFT) + 0.5);
    for (int i = (1<<TRIGSHIFT); i<(1<<TRIGSHIFT)+MAXREPAIR; i++) positiveRotationRepair[i-(1<<TRIGSHIFT)] = (int) (((1<<TRIGSHIFT)*(1<<TRIGSHIFT))/Math.sqrt(i<<TRIGSHIFT) + 0.5);
  }
  public ViewingMatrix() {
  }
  /**
   * Axis must be a unit vector in TRIGSHIFT fixed point; angle must be in 0..MAXANGLE-1.
   */
  public void rotate(int cx, int cy, int cz, int angle) { // rotation about the axis (cx, cy, cz)

// First form rotation matrix
    ViewingMatrix rm = new ViewingMatrix();
    ViewingMatrix tm = new ViewingMatrix();
    int xxi = (cx*cx)>>TRIGSHIFT;
    int yyi = (cy*cy)>>TRIGSHIFT;
    int zzi = (cz*cz)>>TRIGSHIFT;
    int xyi = (cx*cy)>>TRIGSHIFT;
    int xzi = (cx*cz)>>TRIGSHIFT;
    int yzi = (cy*cz)>>TRIGSHIFT;
    int ca = Imath.cosine[angle];
    int sa = Imath.sine[angle];

    // Axis-angle rotation formula: the diagonal is c + a^2(1-c).
    rm.xx = xxi + (((1<<TRIGSHIFT)-xxi)*ca >> TRIGSHIFT);
    rm.xy = (xyi*((1<<TRIGSHIFT) - ca) + (sa*cz)) >> TRIGSHIFT;
    rm.xz = (xzi*((1<<TRIGSHIFT) - ca) - (sa*cy)) >> TRIGSHIFT;
    rm.yx = (xyi*((1<<TRIGSHIFT) - ca) - (sa*cz)) >> TRIGSHIFT;
    rm.yy = yyi + (((1<<TRIGSHIFT)-yyi)*ca >> TRIGSHIFT);
    rm.yz = (yzi*((1<<TRIGSHIFT) - ca) + (sa*cx)) >> TRIGSHIFT;
    rm.zx = (xzi*((1<<TRIGSHIFT) - ca) + (sa*cy)) >> TRIGSHIFT;
    rm.zy = (yzi*((1<<TRIGSHIFT) - ca) - (sa*cx)) >> TRIGSHIFT;
    rm.zz = zzi + (((1<<TRIGSHIFT)-zzi)*ca >> TRIGSHIFT);
    
// Then multiply the viewing matrix by the rotation matrix.
    tm.xx = xx*rm.xx + xy*rm.yx + xz*rm.zx >> TRIGSHIFT;
    tm.xy = xx*rm.xy + xy*rm.yy + xz*rm.zy >> TRIGSHIFT;
    tm.xz = xx*rm.xz + xy*rm.yz + xz*rm.zz >> TRIGSHIFT;
    tm.yx = yx*rm.xx + yy*rm.yx + yz*rm.zx >> TRIGSHIFT;
    tm.yy = yx*rm.xy + yy*rm.yy + yz*rm.zy >> TRIGSHIFT;
    tm.yz = yx*rm.xz + yy*rm.yz + yz*rm.zz >> TRIGSHIFT;
    tm.zx = zx*rm.xx + zy*rm.yx + zz*rm.zx >> TRIGSHIFT;
    tm.zy = zx*rm.xy + zy*rm.yy + zz*rm.zy >> TRIGSHIFT;
    tm.zz = zx*rm.xz + zy*rm.yz + zz*rm.zz >> TRIGSHIFT;
      
// Copy the product back into this matrix.
    xx = tm.xx;
    xy = tm.xy;
    xz = tm.xz;
    yx = tm.yx;
    yy = tm.yy;
    yz = tm.yz;
    zx = tm.zx;
    zy = tm.zy;
    zz = tm.zz;

  }
  public void normalize() {
// Normalize x axis
    int len2 = (xx*xx + xy*xy + xz*xz)>>TRIGSHIFT;
    // Indexing fails unless len2 is within 200 of 16384, so drift must stay small between calls.
    if (len2 != (1<<TRIGSHIFT)) { // else it's already unity
      int repair;
// the repair tables only cover squared lengths within MAXREPAIR of unity
      if (len2 < (1<<TRIGSHIFT)) repair = negativeRotationRepair[len2-(1<<TRIGSHIFT)+MAXREPAIR]; 
      else repair = positiveRotationRepair[len2-(1<<TRIGSHIFT)];
      xx = (xx * repair) >> (TRIGSHIFT);
      xy = (xy * repair) >> (TRIGSHIFT);
      xz = (xz * repair) >> (TRIGSHIFT);
    }
    // Gram-Schmidt step: removes the x component from y to keep the axes orthogonal.
    int d = (xx*yx + xy*yy + xz*yz)>>TRIGSHIFT; // projection of the y axis onto the x axis
    yx -= (d*xx)>>TRIGSHIFT;
    yy -= (d*xy)>>TRIGSHIFT;
    yz -= (d*xz)>>TRIGSHIFT;
    len2 = (yx*yx + yy*yy + yz*yz)>>TRIGSHIFT;
    if (len2 != (1<<TRIGSHIFT)) {
      int repair;
// the repair tables only cover squared lengths within MAXREPAIR of unity
      if (len2 < (1<<TRIGSHIFT)) repair = negativeRotationRepair[len2-(1<<TRIGSHIFT)+MAXREPAIR];
      else repair = positiveRotationRepair[len2-(1<<TRIGSHIFT)];
      yx = (yx * repair) >> (TRIGSHIFT);
      yy = (yy * repair) >> (TRIGSHIFT);
      yz = (yz * repair) >> (TRIGSHIFT);

    }
    // Rebuilt as the cross product, so z is orthogonal and needs no separate repair.
    zx = (xy*yz - xz*yy) >> TRIGSHIFT; // z axis is the cross product
    zy = (xz*yx - xx*yz) >> TRIGSHIFT; // of the normalized x and y axes
    zz = (xx*yy - xy*yx) >> TRIGSHIFT;
  }
}
