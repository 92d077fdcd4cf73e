import static org.junit.Assert.*;

import org.junit.Test;

public class ViewingMatrixTest {
  @Test
  public void normalizeRepairsRowsALittleLongAndALittleShort() {
    ViewingMatrix m = new ViewingMatrix();
    m.xx = 16384 + 60; // x row longer than unit: positive repair table
    m.xy = 300;
    m.yx = -200; // y row shorter than unit and not orthogonal: negative repair table
    m.yy = 16384 - 90;
    m.normalize();
    int[][] rows = {{m.xx, m.xy, m.xz}, {m.yx, m.yy, m.yz}, {m.zx, m.zy, m.zz}};
    for (int i = 0; i < 3; i++) {
      for (int j = i; j < 3; j++) {
        long dot = (long) rows[i][0]*rows[j][0] + (long) rows[i][1]*rows[j][1] + (long) rows[i][2]*rows[j][2];
        // Rows use 16384 as 1, so a unit row dots to 2^28; the tolerance of 2^19 is about 0.2%.
        assertEquals(i == j ? 1 << 28 : 0, dot, 1 << 19);
      }
    }
  }
}
