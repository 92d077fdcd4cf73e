/*
 * Applet that loads the file named by the PDBFILE parameter into a Cluster and shows it as a
 * rotatable, zoomable trace, titled with PDBNAME. init reads, centers and frames the cluster once.
 * Every repaint clears an offscreen image, re-projects all atoms through the cluster's viewing
 * matrix, draws them and copies the image to the screen. Mouse handlers record which button is
 * down; a left drag rotates the matrix, a right drag changes the viewing distance, and each change
 * requests a repaint.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Date;

public class PDB3D extends Applet implements PDBConstants {
  
  private Image offScreenImage;
  private Image offScreenImage1;
  private Dimension offScreenSize;
  private Graphics offScreenGraphics;
  private Graphics offScreenGraphics1;
  private Font offScreenFont;
  private Frame appFrame;
  Date gameDate = new Date();
  long startTime;
  int time;
  Cluster cluster = new Cluster();
  String fname;
  int mx,my;
  boolean leftButton = false; // mouse button information
  boolean middleButton = false;
  boolean rightButton = false;
  public void init() {
  	Container c;
  	// Walks up the containers to the enclosing Frame, whose cursor the mouse handlers change.
  	for (c = getParent(); !(c instanceof Frame); c = c.getParent());
  	 appFrame = (Frame) c;
    // The offscreen image keeps this initial size for the applet's lifetime.
    offScreenSize = size();
    offScreenImage = createImage(offScreenSize.width, offScreenSize.height);
    offScreenGraphics = offScreenImage.getGraphics();
    offScreenFont = new Font("TimesRoman", Font.PLAIN, 20); // hopefully always available
    offScreenGraphics.setFont(offScreenFont);
    setBackground(Color.black);
    startTime = (new Date()).getTime();
// Set up the clusters...
    time = 0;
    fname = getParameter("PDBFILE");
    cluster.name = getParameter("PDBNAME");
    cluster.readPDB(this,fname);
    // Rotations turn coordinates about the origin, so centering first makes the model spin about
    // its own centroid, and setViewpoint then measures the centered extent.
    cluster.center(); // This must be done before translations!
    cluster.setViewpoint();
  }
  public void start() {
    repaint();
  }
  /**
   * Overriding update without clearing the screen lets the finished offscreen image replace the
   * old frame in one drawImage.
   */
  public final synchronized void update(Graphics g) {

// clear the offscreen image
    offScreenGraphics.setColor(Color.black);
    offScreenGraphics.fillRect(0, 0, offScreenSize.width, offScreenSize.height);
    
    cluster.transform(offScreenSize);
    cluster.draw(offScreenGraphics);
    
    // centered title
    int stringWidth = offScreenGraphics.getFontMetrics().stringWidth(cluster.name);
    offScreenGraphics.setColor(Color.white);
    offScreenGraphics.drawString(cluster.name, (offScreenSize.width - stringWidth) >> 1,offScreenSize.height - 20);

// paint the screen
    g.drawImage(offScreenImage, 0, 0, null);        
  }
  public void paint(Graphics g) {
    update(g);
  }
  public boolean mouseUp(Event evt, int x, int y) {
    // META marks the right button and ALT the middle one; the middle flag is tracked but no drag
    // uses it.
    if ((evt.modifiers & evt.META_MASK)!=0) rightButton = false;
    else if ((evt.modifiers & evt.ALT_MASK)!=0) middleButton = false;
    else leftButton = false;
    if ( ! leftButton && ! rightButton) appFrame.setCursor(Frame.DEFAULT_CURSOR);
	return true;
  }
  public boolean mouseDown(Event evt, int x, int y) {
    if ((evt.modifiers & evt.META_MASK)!=0) rightButton = true;
    else if ((evt.modifiers & evt.ALT_MASK)!=0) middleButton = true;
    else leftButton = true;
    if (leftButton || rightButton) appFrame.setCursor(Frame.MOVE_CURSOR);
    mx = x;
    my = y;
	return true;
  }
  public boolean mouseDrag(Event evt, int x, int y) {
	int angle;
	if (leftButton) {
      // A drag across the full height is one full turn: with height 400, moving down 50 pixels
      // gives 2048*50/400 = 256, an eighth of a turn, and moving up 50 gives -256, wrapped to
      // 1792.
      angle = MAXANGLE*(y - my)/offScreenSize.height;
      while (angle >= MAXANGLE) angle = angle - MAXANGLE;
      while (angle < 0) angle = angle + MAXANGLE;
      // Rotates about the current first row of the matrix, then below about the second, so drags
      // act relative to the present view.
      cluster.vmatrix.rotate(cluster.vmatrix.xx,cluster.vmatrix.xy,cluster.vmatrix.xz,angle);
      angle = MAXANGLE*(mx - x)/offScreenSize.width;
      while (angle >= MAXANGLE) angle = angle - MAXANGLE;
      while (angle < 0) angle = angle + MAXANGLE;
      cluster.vmatrix.rotate(cluster.vmatrix.yx,cluster.vmatrix.yy,cluster.vmatrix.yz,angle); 
      // Re-orthonormalizes the rows so fixed-point rounding from repeated rotations does not
      // accumulate.
      cluster.vmatrix.normalize();      
      repaint();
    }
    else
    if (rightButton) {
      // Each pixel scales distance by 0.4%; dragging left moves closer and dragging right moves
      // away.
      angle = mx - x; // re-use for zoom factor
      // Held as a long because 1004 times a distance near vzmax overflows an int.
      long tfactor = cluster.vmatrix.vz;
      // Factors compound per pixel: ten pixels give about 1.004^10, roughly 4 percent farther.
      for (int i = 0; i < Math.abs(angle); i++) {
        if (angle < 0) tfactor = 1004*tfactor/1000;
        else tfactor = 996*tfactor/1000;
      }
      cluster.vmatrix.vz = (int) tfactor;
      if (cluster.vmatrix.vz < cluster.vmatrix.vzmin) cluster.vmatrix.vz = cluster.vmatrix.vzmin;
      else if (cluster.vmatrix.vz > cluster.vmatrix.vzmax) cluster.vmatrix.vz = cluster.vmatrix.vzmax;
      repaint();
    }
    mx = x;
    my = y;
	return true;
  }
  public boolean mouseMove(Event evt, int x, int y) {
	// Returning false leaves these events unhandled so they can pass on to other handlers.
	return false;
  }
  public boolean mouseExit(Event evt, int x, int y) {
	return false;
  }
  public boolean keyDown(Event evt, int key) {
    // Key events are consumed without any effect.
    return true;
  }
  public boolean keyUp(Event evt, int key) {
     return true;
    }
}
