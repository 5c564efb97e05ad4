package PreferenceDialog;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Редактор ячейки таблицы с выпадающим списком.
 */
class ComboBoxEditor extends DefaultCellEditor
{
	/**
	 * Конструктор редактора ячейки с выпадающим списком.
	 * @param items Массив с элементами выпадающего списка
	 */
	public ComboBoxEditor(Object[] items) 
	{
		// The combo box is built from the array once, so later changes to the array do not reach
		// the list.
		super(new JComboBox(items));
	}
}
