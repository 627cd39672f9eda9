package com.lorsafen.android.games.keyboard;

/**
 * Holds one selected index out of at least two options, starting at 0.
 */
public abstract class ChoiceControl extends ContainerView
{
	protected final int optionCount;
	private int selection = 0;
	private OptionCallback listener;
	
	protected ChoiceControl( final int _optionCount )
	{
		if ( _optionCount < 2 )
		{
			throw new IllegalArgumentException( "Too few options count. Minimum 2 is required." );
		}

		optionCount = _optionCount;
	}
	
	protected abstract void onSelectionChanged();

	/**
	 * select specified index without notifying the listener
	 */
	public final void select( final int _index )
	{
		setSelection( _index, false );
	}

	/**
	 * change selection and notify change to listener if specified
	 * @param _index index of the option to select
	 * @param notifyListener whether the listener is told about the change
	 */
	public final void setSelection( final int _index, final boolean notifyListener )
	{
		// Callers must keep 0 <= index < optionCount; only the assert checks it.
		assert _index >= 0 && _index < optionCount;
		
		// Reselecting the current index calls neither the hook nor the listener.
		if ( _index != selection )
		{
			selection = _index;
			// Runs even when the listener is not notified.
			onSelectionChanged();

			if ( notifyListener && null != listener )
			{
				listener.onOptionSelected( selection );
			}
		}
	}
	
	/**
	 * set selection change listener
	 */
	public final void setListener( final OptionCallback _listener )
	{
		listener = _listener;
	}
	
	/**
	 * @return current selection index
	 */
	public final int getSelection()
	{
		return selection;
	}
}
