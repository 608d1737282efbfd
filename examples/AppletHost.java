import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import ca.solnelin.cliffblaster.CliffBlasterApplet;

/**
 * <p>Example host for CliffBlasterApplet: a window that does a browser's part,
 * calling init() and start() once the applet is shown, and stop() and destroy()
 * when the window is closed.</p>
 */
public class AppletHost {
	public static void main(String[] args) {
		final CliffBlasterApplet applet = new CliffBlasterApplet();
		final Frame frame = new Frame("Cliff Blaster");
		applet.setPreferredSize(new Dimension(640, 480));
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);

		applet.init();
		applet.start();

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
	}
}
