package PreferenceDialog;

import PreferenceDialog.tables.CustomEventTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Слушатель пользовательской таблицы
 * 
 */
class CustomEventTableModelListener implements TableModelListener
{
	CustomEventPanel parent;

	/*
	 * Конструктор класса слушателя пользовательской таблицы событий
	 */
	public CustomEventTableModelListener(CustomEventPanel panel)
	{
		super();
		parent = panel;
	}

	/*
	 * обработчик изменения состояния таблицы
	 * 
	 * @param e событие изменения
	 */
	@Override
	public void tableChanged(TableModelEvent e)
	{
		// On row insert or delete, refresh the rule count to the current table size
		CustomEventTableModel table = (CustomEventTableModel) e.getSource();
		// UPDATE events are ignored because editing a cell never changes the row count, so only
		// inserts and deletes refresh it.
		if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)
		{
			// The count is read from the model that sent the event, so the panel always gets the
			// size after the change.
			parent.refreshRuleCount(table.getRowCount());
		}
	}
}
