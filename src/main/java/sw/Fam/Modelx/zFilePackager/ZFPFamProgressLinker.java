package sw.Fam.Modelx.zFilePackager;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Text field to display progress descriptions. For Container producer and unpacker utilities.
 * @see sw.Fam.Modelx.zFilePackager
 */
public final class ZFPFamProgressLinker 
    extends JTextField 
    implements ZFPFamProgressObserver, MouseListener
{
  
  
  // Generated serial version UID.
  private static final long serialVersionUID = System.currentTimeMillis()+System.nanoTime()+ZFPFamProgressLinker.class.hashCode();
  
  
  
  /** 
   * Container Progress value.
   */
  private long progressVal = 0;
  
  
  /** 
   * Total expected value.
   * <BR>progressVal/totalExpectedVal in percentage.
   */
  private long totalExpectedVal = 100;  
  
  
  /** 
   * Progress percentage.
   */
  private double percentage = 0;
  
  
  /**
   * Open the file itself as well as its folder.
   */
  private boolean enableDoubleDuty = false;
  
  
  /**
   * Progress interrupted flag.
   */
  private boolean progressInterrupted = false;
  
  
  /**
   * Parent frame reference. 
   */
  private ZFPFamFrame frame = null;
  
  
  /**
   * Default constructor.
   */
  public ZFPFamProgressLinker(ZFPFamFrame zFPFamFrame, String text, int colLen, String  toolTips, boolean enableDoubleDuty)
  {
    super(text, colLen);
    // The frame is used as the parent of the cancel confirmation dialog.
    this.frame = zFPFamFrame;
    this.enableDoubleDuty = enableDoubleDuty;
    setEditable(false);
    setHorizontalAlignment(JTextField.CENTER);
    setForeground(Color.BLACK);
    setBackground(Color.GREEN);
    setToolTipText(toolTips);
    this.addMouseListener(this);
  } // End constructor ZFPFamProgressLinker.
  
  
  /**
   * Set expected value to be achived.
   * @param val Expected value.
   */
  @Override
  public void setTotalExpectedValue(long val)
  {
    totalExpectedVal = val;  
  } // End setTotalExpectedValue().
  
  
  /**
   * Get current expected value.
   * <PARAM>The expected value.
   */
  @Override
  public long getTotalExpectedValue()
  {
    return totalExpectedVal;
  } // End getTotalExpectedValue().


  /**
   * Set progress value.
   * <PARAM>The progress value.
   */
  @Override
  public void setProgressValue(long val)
  {
    progressVal = val;  
  } // End setProgressValue().
  
  
  /**
   * Get current progress value.
   * <PARAM>The progress value.
   */
  @Override
  public long getProgressValue()
  {
    return progressVal;
  } // End getProgressValue().
  
  
  /**
   * Check Respond to user interrupted flag.
   * <PARAM>User interrupted flag.
   */
  protected boolean isInterruptable()
  {
    // A progress at exactly 0 or exactly 100 percent counts as not running. Values above 100 still
    // count as running, and an interrupt already requested blocks a second one.
    if ((percentage > 0 && percentage < 100 && !progressInterrupted) 
        || 
        (percentage > 100 && !progressInterrupted))
    {
      return true;
    }
    return false;
  } // End isInterruptable().


  /**
   * Initialize progress.
   */
  protected void initializeProgress()
  {
    progressVal = 0;
    totalExpectedVal = 100;
    percentage = 0;
    progressInterrupted = false;
  } // End initializeProgress().
  
  
  /**
   * Interrupted progress.
   * Terminated progress.
   */
  protected void interruptProgress()
  {
    // The flag is set only while progress counts as running, using the same percentage ranges as
    // isInterruptable().
    if ((percentage > 0 && percentage < 100) || percentage > 100)
    {
      progressInterrupted = true;
    }
  } // End interruptProgress().


  /**
   * Update display content.
   */
  @Override 
  public void updateDisplay(String label, String itemDescription) 
  {
    // Floating-point division never throws; a total of 0 gives Infinity or NaN instead.
    percentage = progressVal*100.0/totalExpectedVal;
    setProgressLabel("%s in progress [%,d/%,d] = %.02f%% %s completed...", 
                     label, progressVal, totalExpectedVal, percentage, itemDescription);
    // After an interrupt request, the next update throws, unless the percentage is exactly 100.
    if (progressInterrupted 
        && (percentage<100 || percentage>100))
      throw new RuntimeException("User Interrupted Exception!");
  } // End updateDisplay().
  
  
  /**
   * Set progress label.
   * @param msg Label description.
   */
  @Override
  public void setProgressLabel(final String msg, Object... args)
  {
    setText(String.format(msg, args));
  } // End setProgressLabel().
  
  
  /**
   * Mouse clicked event.
   */
  @Override
  public void mouseClicked(MouseEvent evt)
  {
    // Do Nothing.
  } // End mouseClicked().
  
  
  
  /**
   * Mouse pressed event.
   * <BR>Opens the file or folder named by the label; otherwise offers to cancel the running progress.
   */
  @Override
  public void mousePressed(MouseEvent evt)
  {
    try
    {
      // When the label is not an openable path, Desktop.open throws IllegalArgumentException, and
      // that case leads to the cancel prompt below.
      File f = new File(getText());
      if (f.isFile())
      {
        // For a file, its folder is always opened; the file itself is opened only when
        // enableDoubleDuty is set.
        Desktop.getDesktop().open(f.getParentFile()); // Open and view the folder only.
        if (enableDoubleDuty)
        {
          Desktop.getDesktop().open(f); // Open and view the file.
        }
      }
      else
        Desktop.getDesktop().open(f);
    } // End try.
    catch (IllegalArgumentException ex)
    { 
      if (isInterruptable())
      {
        int confirm = JOptionPane.showConfirmDialog(frame, 
                                                    ZFilePackager.class.getSimpleName()+" application is running...\n"+
                                                    "Stop and cancel will end the current progress.\n"+
                                                    "Are you sure you want cancel?", 
                                                    ZFilePackager.class.getSimpleName()+": Cancel Progress Confirmation", 
                                                    JOptionPane.YES_NO_OPTION, 
                                                    JOptionPane.QUESTION_MESSAGE, 
                                                    ZFilePackager.createImageIcon("zFPacker.resource/GCODEIcon64.png"));
        // The running state is checked again because the progress may have finished while the
        // dialog was open.
        if (confirm == JOptionPane.YES_OPTION && isInterruptable())
        {
          interruptProgress();
        }
      } // End if isInterruptable().
    }
    catch (Exception ex) 
    { 
      // Other failures, such as an unsupported Desktop or an I/O error, are logged and not
      // rethrown.
      ZFPFamLogger.logERROR("mousePressed(): ", ex); 
    }
  } // End mousePressed().
  
  
  @Override
  public void mouseReleased(MouseEvent evt)
  {
    // Do Nothing.
  } // End mouseReleased().
  
  
  @Override
  public void mouseEntered(MouseEvent evt)
  {
    // Do Nothing.
  } // End mouseEntered().
  
  @Override
  public void mouseExited(MouseEvent evt)
  {
    // Do Nothing.
  } // End mouseExited().


    
} // End class ZFPFamProgressLinker.
