/*
 * Abstract JFrame base whose four constructors only pass a title and graphics configuration on to
 * JFrame; subclasses must implement applicationEnable(boolean), and ZFPFamFileTable hands such a
 * frame to its drop handler.
 */
package sw.Fam.Modelx.zFilePackager;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public abstract class ZFPFamFrame extends JFrame  {
	private static final long serialVersionUID = System.currentTimeMillis() + System.nanoTime()
			+ ZFPFamFrame.class.hashCode();

	public abstract void applicationEnable(boolean flag);
	
	public ZFPFamFrame() throws HeadlessException {
		super();
	}
	
	public ZFPFamFrame(GraphicsConfiguration gc) {
		super(gc);
	}
	
	public ZFPFamFrame(String title) throws HeadlessException {
		super(title);
	}
	
	public ZFPFamFrame(String title, GraphicsConfiguration gc) {
		super(title, gc);
	}
}
