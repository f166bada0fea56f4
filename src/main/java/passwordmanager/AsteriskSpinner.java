package passwordmanager;

final class AsteriskSpinner implements Runnable {

  private volatile boolean running = true;

  public AsteriskSpinner(String label) {
        
    System.out.print(label);

  } // end method

  public final void run() {

    while (this.running) {

      // The backspace moves back over the previous character, so each asterisk overwrites the last
      // one instead of lengthening the line.
      System.out.print("\b*");
      
      try {
      
        Thread.currentThread().sleep(1);
        
      } catch (InterruptedException ex) {
      
        ex.printStackTrace();
        
      } // end try

    } // end while
    
  } // end method

  public final void stop() {

    // running is volatile, so a loop started on another thread sees this change.
    this.running = false;
    
  } // end method

} // end class
