/*
 * Presents a modal dialog for adding, renaming and deleting record categories. The constructor
 * copies every name from AppStartup.categoryNames except "Unfiled" into its own categories vector,
 * which backs the JList. Each add, edit or delete updates that vector and the shared categoryNames
 * and categoryFilters lists. Renames and confirmed deletions also change the category of matching
 * records in AppStartup.recordList. Adds, renames and deletes set AppStartup.needsSave, and after
 * any button press the owner's main panel reloads its filter items.
 */
package passwordmanager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CategoryDialog
	extends JDialog
	implements ActionListener, ListSelectionListener
{

	/**
	 * Holds the list in its center and the row of buttons along the bottom.
	 */
	private JPanel contentPanel;

	private JList categoryList;
	private JButton addButton;
	private JButton deleteButton;
	private JButton editButton;
	private JButton cancelButton;
	private JScrollPane listScroll;
	/**
	 * The frame whose main panel reloads its filter items after each button press and is notified
	 * after a rename.
	 */
	private DataManagerFrame owner;
	/**
	 * The dialog's own copy of the names shown in the list; "Unfiled" is left out, so it can never
	 * be selected, edited or deleted here.
	 */
	private Vector categories;
	private Messages messages;

	public CategoryDialog(DataManagerFrame owner)
	{
		super(owner);
		this.messages = Messages.getInstance();
		this.owner = owner;
		this.setTitle(PasswordFileManager.removeMnemonic(messages.getString("category")));
		this.setSize(300, 400);
		this.setModal(true);
		this.setBackground(AppStartup.rowStripeColor);
		this.setLocationRelativeTo(this.owner);

		this.contentPanel = new JPanel();
		contentPanel.setLayout(new java.awt.BorderLayout());
		this.getContentPane().add(contentPanel);

		this.categories = new Vector();
		for (int i = 0; i < AppStartup.categoryNames.size(); i++)
		{
			String s = (String) AppStartup.categoryNames.elementAt(i);
			// "Unfiled" is the category that records are moved to when their category is deleted,
			// so it is kept out of the editable list.
			if (!s.equals("Unfiled"))
			{
				categories.addElement(AppStartup.categoryNames.elementAt(i));
			}
		}
		this.categoryList = new JList(this.categories);
		categoryList.addListSelectionListener(this);
		categoryList.setBackground(AppStartup.rowStripeColor);

		// Preselects the first entry so Edit and Delete have a target at once; with no categories
		// nothing is selected, and those buttons then show the selectCategory warning.
		if (categories.size() != 0)
		{
			categoryList.setSelectedIndex(0);
		}
		//Add the category list to the window through a scrollpane.
		this.listScroll = new JScrollPane();
		listScroll.getViewport().add(categoryList);
		contentPanel.add(listScroll, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		// One row of four equal cells, filled in the order Add, Edit, Delete, Cancel.
		buttonPanel.setLayout(new GridLayout(1, 4));
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		addButton = new JButton();
		// The button returned by setButtonText is the one stored, added to the panel and given its
		// listener and mnemonic.
		addButton =
			PasswordFileManager.setButtonText(addButton, messages.getString("add"));
		buttonPanel.add(addButton);
		addButton.addActionListener(this);
		addButton.setMnemonic(KeyEvent.VK_A);

		editButton = new JButton();
		editButton =
			PasswordFileManager.setButtonText(editButton, messages.getString("edit"));
		buttonPanel.add(editButton);
		editButton.addActionListener(this);
		editButton.setMnemonic(KeyEvent.VK_E);

		deleteButton = new JButton();
		deleteButton =
			PasswordFileManager.setButtonText(deleteButton, messages.getString("delete"));
		buttonPanel.add(deleteButton);
		deleteButton.addActionListener(this);
		deleteButton.setMnemonic(KeyEvent.VK_D);

		cancelButton = new JButton();
		cancelButton =
			PasswordFileManager.setButtonText(cancelButton, messages.getString("cancel"));
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic(KeyEvent.VK_C);
	}

	/**
	 * Listen to the list for selection changes.
	 */
	public final void valueChanged(ListSelectionEvent e)
	{
		// getValueIsAdjusting is true while a selection is still being dragged, so only the final
		// selection passes this test.
		if (e.getSource() == categoryList && !e.getValueIsAdjusting())
		{
			categoryList.getSelectedValue();
		}
	}

	/**
	 * Dispatches on the event source through four separate if statements; whichever button fired,
	 * the owner's filter items are reloaded at the end.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == addButton)
		{
			// EditColumnDialog is used here for a single name: the hint and value fields are
			// hidden, and accepted and nameField are read as soon as show() returns.
			EditColumnDialog dialog = new EditColumnDialog(this);
			dialog.setTitle(messages.getString("addCategory"));
			dialog.setSize(300, 150);
			dialog.nameLabel.setText(
				PasswordFileManager.removeMnemonic(messages.getString("category")));
			dialog.hintField.setVisible(false);
			dialog.valueField.setVisible(false);
			dialog.show();

			// If the dialog was not accepted, tmpName stays empty and the blank-name test below
			// ends the branch without any message.
			String tmpName = "";
			boolean categoryExists = false;
			if (dialog.accepted == true)
			{
				tmpName = dialog.nameField.getText();
			}
			if (tmpName != null && !tmpName.trim().equals(""))
			{
				// A name containing a colon is refused with the categoryCannotHaveColon message.
				if (tmpName.indexOf(":") == -1)
				{
					// The duplicate test is an exact, case-sensitive match against every category
					// name, "Unfiled" included, so "Work" and "work" can both exist while a second
					// "Work" is rejected; the name is stored untrimmed.
					for (int i = 0; i < AppStartup.categoryNames.size(); i++)
					{
						if (tmpName.equals(
							(String) AppStartup.categoryNames.elementAt(i)))
						{
							categoryExists = true;
							break;
						}
					}
					if (!categoryExists)
					{
						// The new name is appended to categoryNames, the filter list and the
						// dialog's vector, and then selected as the last list entry.
						AppStartup.categoryNames.addElement(tmpName);
						AppStartup.categoryFilters.addElement(tmpName);
						categories.addElement(tmpName);
						categoryList.setListData(categories);
						categoryList.setSelectedIndex(categories.size() - 1);
						listScroll.revalidate();
						listScroll.repaint();
						AppStartup.needsSave = true;
					}
					else
					{
						JOptionPane.showMessageDialog(
							this,
							messages.getString("categoryExist"),
							messages.getString("applicationName"),
							JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else
				{
					JOptionPane.showMessageDialog(
						this,
						messages.getString("categoryCannotHaveColon"),
						messages.getString("applicationName"),
						JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		if (e.getSource() == cancelButton)
		{
			dispose();
		}
		if (e.getSource() == deleteButton)
		{
			// Confirmed names are collected first and removed from categories only after this
			// loop, so the indices from selectedIndices stay valid while categories.get(k) reads
			// them.
			int[] selectedIndices = categoryList.getSelectedIndices();
			Vector removalList = new Vector();
			if (selectedIndices.length > 0)
			{
				for (int j = 0; j < selectedIndices.length; j++)
				{
					int k = selectedIndices[j];
					String category = (String) categories.get(k);
					// Declining the confirmation keeps that category, and the remaining selected
					// ones are still processed; for a confirmed one only the first matching entry
					// in categoryNames and in categoryFilters is removed.
					if (confirmDeleteCategory(category))
					{
						removalList.add(category);
						for (int l = 0; l < AppStartup.categoryNames.size(); l++)
						{
							String s = (String) AppStartup.categoryNames.elementAt(l);
							if (s.equals(category))
							{
								AppStartup.categoryNames.removeElementAt(l);
								break;
							}
						}
						for (int l = 0; l < AppStartup.categoryFilters.size(); l++)
						{
							String s =
								(String) AppStartup.categoryFilters.elementAt(l);
							if (s.equals(category))
							{
								AppStartup.categoryFilters.removeElementAt(l);
								break;
							}
						}
					}
				}
				// Second pass removes each confirmed name from the dialog's vector by value.
				for (int j = 0; j < removalList.size(); j++)
				{
					for (int k = 0; k < categories.size(); k++)
					{
						if (((String) categories.elementAt(k))
							.equals((String) removalList.elementAt(j)))
						{
							categories.removeElementAt(k);
							break;
						}
					}
				}
				categoryList.setListData(categories);
				listScroll.revalidate();
				listScroll.repaint();
				// needsSave is set whenever at least one entry was selected, even if every
				// confirmation was declined.
				AppStartup.needsSave = true;
				// After removal, the selection returns to the first remaining entry.
				if (categories.size() >= 1)
				{
					categoryList.setSelectedIndex(0);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(
					this,
					messages.getString("selectCategory"),
					messages.getString("applicationName"),
					JOptionPane.WARNING_MESSAGE);
			}
		}
		if (e.getSource() == editButton)
		{
			// getSelectedIndex gives -1 when nothing is selected, which leads to the
			// selectCategory warning.
			int index = categoryList.getSelectedIndex();
			if (index >= 0)
			{
				EditColumnDialog dialog = new EditColumnDialog(this);
				dialog.setTitle(messages.getString("editCategory"));
				dialog.setSize(300, 150);
				dialog.nameLabel.setText(
					PasswordFileManager.removeMnemonic(messages.getString("category")));

				// The list leaves out "Unfiled", so the list index is shifted by one to read
				// categoryNames; this lines up when "Unfiled" is the first entry there, as
				// FILE_NEW sets it up. For example, list index 0 reads categoryNames entry 1.
				String oldName = (String) AppStartup.categoryNames.elementAt(index + 1);
				dialog.nameField.setText(oldName);

				dialog.valueField.setVisible(false);
				dialog.hintField.setVisible(false);
				dialog.show();

				String tmpName = null;
				if (dialog.accepted == true)
				{
					tmpName = dialog.nameField.getText();

					// The trimmed input is compared with the old name, so typing "Work " for
					// "Work" counts as no change; any other name is stored exactly as typed.
					if (tmpName != null
						&& !tmpName.trim().equals("")
						&& !oldName.equals(tmpName.trim()))
					{
						if (tmpName.indexOf(":") == -1)
						{
							// The new name replaces the old one at the same position in the
							// dialog's vector and at the first matching entry of categoryNames and
							// categoryFilters, and every record in the old category is moved to
							// it.
							categories.set(index, tmpName);
							for (int i = 0; i < AppStartup.categoryNames.size(); i++)
							{
								String s =
									(String) AppStartup.categoryNames.elementAt(
										i);
								if (s.equals(oldName))
								{
									AppStartup.categoryNames.set(i, tmpName);
									break;
								}
							}
							for (int i = 0;
								i < AppStartup.categoryFilters.size();
								i++)
							{
								String s =
									(String) AppStartup.categoryFilters.elementAt(
										i);
								if (s.equals(oldName))
								{
									AppStartup.categoryFilters.set(i, tmpName);
									break;
								}
							}
							renameCategoryInRecords(oldName, tmpName);
							categoryList.setListData(categories);
							listScroll.revalidate();
							listScroll.repaint();
							AppStartup.needsSave = true;

							// Notifies the owner's main panel only after the lists and records
							// have been renamed.
							owner.mainPanel.onCategoryChanged();
						}
						else
						{
							JOptionPane.showMessageDialog(
								this,
								messages.getString("categoryCannotHaveColon"),
								messages.getString("applicationName"),
								JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
				// Limits the index to the size of categoryNames before the selection is restored.
				if (index >= AppStartup.categoryNames.size())
				{
					index = AppStartup.categoryNames.size() - 1;
				}
				categoryList.setSelectedIndex(index);
			}
			else
			{
				JOptionPane.showMessageDialog(
					this,
					messages.getString("selectCategory"),
					messages.getString("applicationName"),
					JOptionPane.WARNING_MESSAGE);
			}
		}
		// Runs for every button, Cancel included, so the filter items match any change made above.
		owner.mainPanel.reloadFilterItems();
	}

	/**
	 * Counts the records whose category equals the given name; with none, it returns true without
	 * asking. Otherwise the #COUNT# and #CATEGORY# placeholders in deleteCategoryMsg are filled in
	 * (3 records in "Bank" give "3" and "Bank"). A Yes answer moves those records to "Unfiled"
	 * here, before the caller removes the name from the category lists.
	 */
	private boolean confirmDeleteCategory(String category)
	{
		PasswordRecord record = null;

		int count = 0;
		int itemCount = AppStartup.recordList.size();

		for (int i = 0; i < itemCount; i++)
		{
			record = (PasswordRecord) AppStartup.recordList.get(i);
			if (category.equals(record.getCategory()))
			{
				count++;
			}
		}
		if (count == 0)
		{
			return true;
		}
		int confirm = -1;
		String tmpMessage = "";
		tmpMessage = messages.getString("deleteCategoryMsg");
		tmpMessage = Util.replaceAll(tmpMessage, "#COUNT#", Integer.toString(count));
		tmpMessage = Util.replaceAll(tmpMessage, "#CATEGORY#", category);

		confirm =
			JOptionPane.showConfirmDialog(
				owner,
				tmpMessage,
				messages.getString("confirmDelete"),
				JOptionPane.YES_NO_OPTION);
		if (confirm == JOptionPane.YES_OPTION)
		{
			renameCategoryInRecords(category, "Unfiled");
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Walks AppStartup.recordList and gives newCategory to every record whose category equals
	 * oldCategory exactly, writing each record back at the same index; it uses no dialog state,
	 * which is why it can be static.
	 */
	private static void renameCategoryInRecords(
		String oldCategory,
		String newCategory)
	{
		PasswordRecord record = null;
		int itemCount = AppStartup.recordList.size();
		for (int i = 0; i < itemCount; i++)
		{
			record = (PasswordRecord) AppStartup.recordList.get(i);
			if (oldCategory.equals(record.getCategory()))
			{
				record.setCategory(newCategory);
				AppStartup.recordList.set(i, record);
			}
		}
	}
}
