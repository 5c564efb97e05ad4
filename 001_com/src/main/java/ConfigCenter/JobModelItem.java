package ConfigCenter;

import UI.MxViewUI;

/**
 * One scheduled job of the server's job list (job_scheduler?action=get_all). The list shows the
 * job's name. Action and Frequency hold the codes of JobListDlg (JOB_ACTION_*, JOB_FREQUENCY_*);
 * their texts are StringTable[73][9..11] and [73][12..15].
 */
public class JobModelItem
{
	/**
	 * The -1 defaults lie outside every code, so an unset action or frequency shows as "-1".
	 */
	public int ID = -1;
	public String Name = "";
	public String Descr = "";
	public int Action = -1;
	public int Frequency = -1;

	public void setID(int ID)
	{
		this.ID = ID;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public void setDescr(String Descr)
	{
		this.Descr = Descr;
	}

	public void setAction(int Action)
	{
		this.Action = Action;
	}

	public void setFrequency(int Frequency)
	{
		this.Frequency = Frequency;
	}

	public String getActionDescr()
	{
		return getActionDescr(Action);
	}

	public String getFrequencyDescr()
	{
		return getFrequencyDescr(Frequency);
	}

	/** Text of an action code; an unknown code is shown as the number. */
	static String getActionDescr(int Action)
	{
		if (Action < JobListDlg.JOB_ACTION_CONFIG_EXPORT || Action > JobListDlg.JOB_ACTION_DB_BACKUP)
			return String.valueOf(Action);
		// 9 + Action ties codes to rows. With the texts in [73][9..11], JOB_ACTION_CONFIG_EXPORT
		// must be 0 and the action codes consecutive.
		return MxViewUI.getInstance().StringTable[73][9 + Action];
	}

	/** Text of a frequency code; an unknown code is shown as the number. */
	static String getFrequencyDescr(int Frequency)
	{
		if (Frequency < JobListDlg.JOB_FREQUENCY_ONCE || Frequency > JobListDlg.JOB_FREQUENCY_MONTHLY)
			return String.valueOf(Frequency);
		// Same rule as for actions: with the texts in [73][12..15], the frequency codes must run 0
		// to 3.
		return MxViewUI.getInstance().StringTable[73][12 + Frequency];
	}

	@Override
	public String toString()
	{
		return Name;
	}
}
