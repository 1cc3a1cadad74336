package gpsc.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class implements a modal dialog box, that presents a given message to
 * the user and then waits for some kind of user choice, using java.awt and
 * javax.swing.
 */
public class ChoiceDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	protected Frame parent;
	
	/**
	 * Stays false unless the true button is pressed. Closing the window any other way keeps the
	 * previous value.
	 */
	protected boolean choice;
	
	/**
	 * Constructor for the ChoiceDialog: specifies a parent object, a title, the
	 * displayed message, the labels of the two choices and nothing else. The
	 * third and fourth parameter specify the labels of the two buttons for
	 * the two possible choices.
	 * Creates the actual dialog by placing various elements on the dialog:
	 * top -> label displaying the message<br>
	 * bottom -> a row of two buttons<br>
	 * 
	 * @param parent
	 * @param title
	 * @param message
	 * @param trueLabel
	 * @param falseLabel
	 */
	public ChoiceDialog(Frame parent, String title, String message, String trueLabel, String falseLabel) {

		// set up ChoiceDialog
		super(parent, title, true);
		// Modal: the caller's setVisible(true) blocks until actionPerformed hides the dialog.
		this.parent = parent;

		// top level panel, sets up overall border
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		// message
		Box box = new Box(BoxLayout.Y_AXIS);
		JLabel messageView = new JLabel(message);
		box.add(messageView);
		panel.add(box, BorderLayout.CENTER);

		// row of buttons
		Box buttons = new Box(BoxLayout.X_AXIS);
		// Glue in front of the buttons pushes them to the right edge.
		buttons.add(Box.createGlue());
		JButton trueButton = new JButton(trueLabel);
		// The choice is taken from the action command, not the label, so the labels may be any
		// text, even equal ones.
		trueButton.setActionCommand("true");
		trueButton.addActionListener(this);
		buttons.add(trueButton);
		JButton falseButton = new JButton(falseLabel);
		falseButton.setActionCommand("false");
		falseButton.addActionListener(this);
		buttons.add(falseButton);
		panel.add(buttons, BorderLayout.SOUTH);

		// final layout
		setContentPane(panel);
		// Packing first gives the dialog its size, which setLocationRelativeTo needs in order to
		// center it on the parent.
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Returns a boolean value describing the user's given choice.
	 * 
	 * @return either TRUE or FALSE
	 */
	public boolean getChoice() {
		return choice;
	}

	/**
	 * Method handling the input by the user in case he presses one of the
	 * two buttons: One corresponds to FALSE, the other one to TRUE. Closes
	 * the dialog upon completion.
	 */
	public void actionPerformed(ActionEvent event) {
		// Any other command is ignored and the dialog stays open.
		if (event.getActionCommand().equals("true")) {
			choice = true;
			// Hiding, not disposing, ends the modal wait and leaves the dialog intact, so
			// getChoice() can be read afterwards.
			setVisible(false);
		}
		if (event.getActionCommand().equals("false")) {
			choice = false;
			setVisible(false);
		}
	}
}
