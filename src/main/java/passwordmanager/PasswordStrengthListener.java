/*
 * Keeps the record dialog's strength bar in step with its password field. On every key typed,
 * pressed and released, it scores the field's current text with PasswordStrength.computeStrength
 * and writes that score into both the bar's value and its label.
 */
package passwordmanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordStrengthListener extends KeyAdapter {

  private RecordEditDialog passwordPanel = null;
  //Constructor
  PasswordStrengthListener(RecordEditDialog passwordPanel) {
    this.passwordPanel = passwordPanel;
  }

  /**
   * Implementation of the KeyAdapter class (keyTyped)
   * @param e KeyEvent
   */
  public final void keyTyped(KeyEvent e) {
    // Key listeners run before the field's own key handling, so on pressed and typed events the
    // text does not yet include this keystroke; the keyReleased update catches up. The label
    // appends "0%" to the score, so a score of 7 reads as the passwordStrength message followed by
    // "70%".
    passwordPanel.strengthBar.setValue(PasswordStrength.computeStrength(passwordPanel.passwordField.getText()));
    int strengthI = PasswordStrength.computeStrength(passwordPanel.passwordField.getText());
    String strengthStr = passwordPanel.messages.getString("passwordStrength") + " " +
      Integer.toString(PasswordStrength.computeStrength(passwordPanel.passwordField.getText())) + "0%";
    passwordPanel.strengthBar.setString(strengthStr);
  }

  /**
   * Implementation of the KeyAdapter class (keyPressed)
   * @param e KeyEvent
   */
  public final void keyPressed(KeyEvent e) {
    passwordPanel.strengthBar.setValue(PasswordStrength.computeStrength(passwordPanel.passwordField.getText()));

    int strengthI = PasswordStrength.computeStrength(passwordPanel.passwordField.getText());
    String strengthS = Integer.toString(strengthI) + "0%";
    String strengthStr = passwordPanel.messages.getString("passwordStrength") + " " +
      Integer.toString(PasswordStrength.computeStrength(passwordPanel.passwordField.getText())) + "0%";
    passwordPanel.strengthBar.setString(strengthStr);
  }

  /**
   * Implementation of the KeyAdapter class (keyReleased)
   * @param e KeyEvent
   */
  public final void keyReleased(KeyEvent e) {
    passwordPanel.strengthBar.setValue(PasswordStrength.computeStrength(passwordPanel.passwordField.getText()));

    int strengthI = PasswordStrength.computeStrength(passwordPanel.passwordField.getText());
    String strengthS = Integer.toString(strengthI) + "0%";
    String strengthStr = passwordPanel.messages.getString("passwordStrength") + " " +
      Integer.toString(PasswordStrength.computeStrength(passwordPanel.passwordField.getText())) + "0%";
    passwordPanel.strengthBar.setString(strengthStr);
  }
}
