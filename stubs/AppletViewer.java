// Stands in for the browser or applet viewer that hosts PDB3D: it gives the applet its
// parameters (NAME=VALUE arguments) and document base (the current directory), puts it in a
// Frame, and calls init and start. Run against the compiled classes:
//   java -cp target/classes stubs/AppletViewer.java PDBFILE=<file.pdb> PDBNAME=<title>
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

public class AppletViewer implements AppletStub {
  Hashtable params = new Hashtable();
  URL base;
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return (String) params.get(name); }
  /**
   * Null here, unlike a browser host, which supplies an AppletContext for showStatus and
   * showDocument.
   */
  public AppletContext getAppletContext() { return null; }
  public void appletResize(int width, int height) { }

  public static void main(String[] args) throws Exception {
    AppletViewer stub = new AppletViewer();
    stub.base = new File("").getAbsoluteFile().toURI().toURL();
    for (String arg : args) {
      int i = arg.indexOf('=');
      stub.params.put(arg.substring(0, i), arg.substring(i + 1));
    }
    PDB3D applet = new PDB3D();
    applet.setStub(stub);
    applet.setPreferredSize(new Dimension(400, 400));
    Frame frame = new Frame("PDB3D");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
    frame.add(applet);
    frame.pack(); // displayable, so init can read size() and call createImage
    // Hidden while init runs, as a browser's applet panel is: a showing applet may be painted
    // before init has set the view.
    applet.setVisible(false);
    applet.init();
    applet.setVisible(true);
    frame.setVisible(true);
    applet.start();
  }
}
