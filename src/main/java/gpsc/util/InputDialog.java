package gpsc.util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultFormatter;

/**
 * This class implements a modal dialog box, that presents a given message
 * to the user and then waits for the user to input a string of text – for
 * now, without any sort of limitations. Uses java.awt and javax.swing.
 */
public class InputDialog extends JDialog implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	
	protected Frame parent;
	/**
	 * Null until OK is pressed. It stays null if the window is closed another way.
	 */
	protected String input;
	
	/**
	 * Input field in which the user's text input is stored.
	 */
	protected JFormattedTextField inputField;

	/**
	 * Constructor for the InputDialog: specifies a parent object, a title, the
	 * displayed message and nothing else.
	 * Creates the actual dialog by placing various elements on the dialog:
	 * top -> label displaying the message, input form window<br>
	 * bottom -> a row of one button<br>
	 * 
	 * @param parent
	 * @param title
	 * @param message
	 */
	public InputDialog(Frame parent, String title, String message) {
		
		// set up InputDialog
		super(parent, title, true);
		this.parent = parent;

		// top level panel, sets up overall border
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(12, 12, 12, 12));
		panel.setLayout(new BorderLayout(12, 12));

		// message and input field 
		Box box = new Box(BoxLayout.Y_AXIS);
		JLabel messageView = new JLabel(message);
		box.add(messageView);
		// Fixed 20-pixel gap between the message and the input field.
		box.add(Box.createVerticalStrut(20));
		
		// formatter: only for text input for now
		DefaultFormatter defaultFormatter = new DefaultFormatter();
		
		// With overwrite mode off, typed characters are inserted at the caret instead of replacing
		// the text there.
		defaultFormatter.setOverwriteMode(false);
		inputField = new JFormattedTextField(defaultFormatter);
		inputField.setEditable(true);
		Border border;
		// Layered border: an etched frame, then the "User input" title around it, with the field's
		// own default border kept inside.
		border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		border = BorderFactory.createTitledBorder(border, "User input");
		border = BorderFactory.createCompoundBorder(border,
				inputField.getBorder());
		inputField.setBorder(border);
		box.add(inputField);
		panel.add(box, BorderLayout.CENTER);

		// row of buttons
		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.add(Box.createGlue());
		JButton closeButton = new JButton("OK");
		closeButton.setActionCommand("OK");
		closeButton.addActionListener(this);
		buttons.add(closeButton);
		panel.add(buttons, BorderLayout.SOUTH);
		
		// final layout
		setContentPane(panel);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Returns a String value describing the user's given input.
	 * 
	 * @return String
	 */
	public String getInput() {
		return input;
	}

	/**
	 * Method handling the input by the user in case he presses the button.
	 * Closes the dialog upon this.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("OK")) {
			// The text on screen, so input typed but not yet committed is not lost.
			input = inputField.getText();
			
			// close dialog
			setVisible(false);
		}
	}
}
