/*
 * These tests drive PDB3D the way a host does. start gives it a stub whose PDBFILE parameter names
 * the test file, adds it to the shared frame and runs init while it is hidden. draw then renders
 * through update into an offscreen image, and event builds AWT 1.0 events for the mouse handlers.
 * Each test checks the parsed cluster, the drawn pixels or the viewing matrix, and close disposes
 * the frame after every test.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import org.junit.After;
import org.junit.Test;

/**
 * The three jobs through PDB3D as a host runs it: a stub, a displayable Frame, init, then the
 * handlers as AWT calls them. Needs a display (Xvfb).
 */
public class PDB3DTest {
  Frame frame = new Frame();

  PDB3D start(final String file) throws Exception {
    final URL base = new File("src/test/resources/").toURI().toURL();
    PDB3D applet = new PDB3D();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      // PDBFILE answers with the file under test; every other parameter name gets the fixed text
      // "Two chains".
      public String getParameter(String name) { return name.equals("PDBFILE") ? file : "Two chains"; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    frame.add(applet);
    // Makes the frame displayable without showing it, so init can read the size and create images.
    frame.addNotify();
    applet.setSize(400, 400);
    applet.setVisible(false); // as the host keeps it while init runs
    applet.init();
    applet.setVisible(true);
    return applet;
  }

  static BufferedImage draw(PDB3D applet) {
    BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
    applet.update(image.getGraphics());
    return image;
  }

  static boolean white(BufferedImage image, int x, int y) {
    // The mask drops the alpha byte, so only the RGB value is compared against pure white.
    return (image.getRGB(x, y) & 0xffffff) == 0xffffff;
  }

  static Event event(PDB3D applet, int id, int modifiers) {
    return new Event(applet, 0, id, 0, 0, 0, modifiers);
  }

  @After
  public void close() {
    frame.dispose();
  }

  @Test
  public void viewDrawsEachChainsOpenCAlphaTraceAndTheTitle() throws Exception {
    PDB3D applet = start("two-chains.pdb");
    Cluster cluster = applet.cluster;
    assertEquals(2, cluster.size());
    assertEquals(14, cluster.atoms);
    double[] sum = new double[3];
    for (int i = 0; i < 2; i++) {
      Molecule chain = (Molecule) cluster.elementAt(i);
      assertEquals(7, chain.size());
      for (int j = 0; j < 7; j++) {
        Atom atom = (Atom) chain.elementAt(j);
        assertEquals("CA ", atom.name);
        sum[0] += atom.x;
        sum[1] += atom.y;
        sum[2] += atom.z;
      }
    }
    // Each coordinate summed over all 14 atoms comes to zero, so the loaded atoms are centred on
    // the origin.
    assertArrayEquals(new double[3], sum, 1e-9);

    BufferedImage image = draw(applet);
    for (int i = 0; i < 2; i++) {
      Molecule chain = (Molecule) cluster.elementAt(i);
      for (int j = 0; j < 7; j++) assertTrue(white(image, chain.sx[j], chain.sy[j]));
      // first and last atoms share a row, so a closing line would pass through their midpoint
      assertFalse(white(image, (chain.sx[0] + chain.sx[6]) / 2, (chain.sy[0] + chain.sy[6]) / 2));
    }
    boolean title = false;
    // The title is searched for in the band of rows 360 to 379, near the bottom of the 400-pixel
    // view.
    for (int x = 0; x < 400; x++) for (int y = 360; y < 380; y++) title |= white(image, x, y);
    assertTrue(title);
  }

  @Test
  public void leftDragDownAQuarterOfTheHeightTurnsAQuarterAboutX() throws Exception {
    PDB3D applet = start("two-chains.pdb");
    ViewingMatrix m = applet.cluster.vmatrix;
    // The drag from y=100 to y=200 covers 100 pixels, a quarter of the 400-pixel height.
    applet.mouseDown(event(applet, Event.MOUSE_DOWN, 0), 200, 100);
    assertEquals(Cursor.MOVE_CURSOR, frame.getCursor().getType());
    applet.mouseDrag(event(applet, Event.MOUSE_DRAG, 0), 200, 200);
    // This is fixed-point unity, so the expected matrix is a rotation about x whose y and z rows
    // are swapped, one of them negated.
    int one = 1 << PDBConstants.TRIGSHIFT;
    int[] expected = {one, 0, 0, 0, 0, one, 0, -one, 0};
    // yz and zy are folded together by yz's sign, so the test accepts a quarter turn in either
    // direction; each entry may miss by 40 fixed-point units.
    int[] actual = {m.xx, m.xy, m.xz, m.yx, m.yy, Math.abs(m.yz), m.zx, m.zy * Integer.signum(m.yz), m.zz};
    for (int i = 0; i < 9; i++) assertEquals(expected[i], actual[i], 40);
    applet.mouseUp(event(applet, Event.MOUSE_UP, 0), 200, 200);
    assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
  }

  @Test
  public void rightDragZoomsByAPerMillePerPixelWithinItsLimits() throws Exception {
    PDB3D applet = start("two-chains.pdb");
    ViewingMatrix m = applet.cluster.vmatrix;
    int vz = m.vz;
    applet.mouseDown(event(applet, Event.MOUSE_DOWN, Event.META_MASK), 200, 200);
    applet.mouseDrag(event(applet, Event.MOUSE_DRAG, Event.META_MASK), 190, 200);
    // A 10-pixel drag left scales vz by 0.996 per pixel, so vz becomes 0.996^10, about 0.961 of
    // its start.
    assertEquals(vz * Math.pow(0.996, 10), m.vz, 10);
    // A 1000-pixel move right would scale far past the limit, so vz clamps at vzmax.
    applet.mouseDrag(event(applet, Event.MOUSE_DRAG, Event.META_MASK), 1190, 200);
    assertEquals(m.vzmax, m.vz);
    // This moves 2000 pixels back to the left, which clamps vz at vzmin.
    applet.mouseDrag(event(applet, Event.MOUSE_DRAG, Event.META_MASK), -810, 200);
    assertEquals(m.vzmin, m.vz);
    assertEquals(vz / 4, m.vzmin);
  }

  @Test
  public void missingFileLeavesAnEmptyClusterAndTheTitleAlone() throws Exception {
    PDB3D applet = start("missing.pdb");
    assertEquals(0, applet.cluster.size());
    BufferedImage image = draw(applet);
    int titlePixels = 0;
    for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) {
      if (white(image, x, y)) {
        // Any white pixel must lie in rows 356 to 384, the title band, since no atoms were loaded.
        assertTrue(y > 355 && y < 385);
        titlePixels++;
      }
    }
    assertTrue(titlePixels > 0);
  }
}
