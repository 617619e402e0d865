package sw.Fam.Modelx.zFilePackager;

/**
 * Observer of progress descriptions. For Container producer and unpacker utilities.
 * @see sw.Fam.Modelx.zFilePackager
 */
public interface ZFPFamProgressObserver 
{

  
  /*
   * Set expected value to be achived.
   */
  public void setTotalExpectedValue(long val);
  
  
  /**
   * Get current expected value.
   * <PARAM>The expected value.
   */
  public long getTotalExpectedValue();
  
  
  /*
   * Set progress value.
   */
  public void setProgressValue(long val);
  
  
  /**
   * Get current progress value.
   * <PARAM>The progress value.
   */
  public long getProgressValue();


  /**
   * Update display content.
   * @param label Action label.
   * @param itemDescription Progress item's description.
   */
  public void updateDisplay(String label, String itemDescription);
  
  
  /**
   * Set progress label.
   * @param msg Label description.
   */
  public void setProgressLabel(final String msg, Object... args);
 

} // End Interface ZFPFamProgressObserver.
