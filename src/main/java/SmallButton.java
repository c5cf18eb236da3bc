/*
 * A JButton that shows only the small icon of an Action, with a tooltip, and runs that Action when
 * clicked.
 */
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class SmallButton extends JButton {

  public SmallButton(Action act, String tip) {
    super((Icon) act.getValue(Action.SMALL_ICON));
    setToolTipText(tip);
    addActionListener(act);
  }
}
