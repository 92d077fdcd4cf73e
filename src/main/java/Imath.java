/**
 * Tables sine and cosine for MAXANGLE steps per turn, scaled by 2^TRIGSHIFT; index 512 is a
 * quarter turn.
 */
class Imath implements PDBConstants {
  static int[] sine = new int[MAXANGLE];
  static int[] cosine = new int[MAXANGLE];
  static {
    for (int i = 0; i < MAXANGLE; i++) {
      double angle = 2.*PI*i/MAXANGLE;
      sine[i] = (int) (Math.sin(angle)*(1<<TRIGSHIFT));
      cosine[i] = (int) (Math.cos(angle)*(1<<TRIGSHIFT));
    }
  }
}
