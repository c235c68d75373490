package com.ei.views.recycler;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ei.adapters.EIRecyclerViewAdapter;

/**
 * Classe che implementa una holder dell'oggetto RecyclerView.
 * In grado di gestire un oggetto di tipo {@link com.ei.views.recycler.EIRecyclerCellView}.
 */

public class EIRecyclerViewHolder extends RecyclerView.ViewHolder
{
	public EIRecyclerCellView cellView;

	/**
	 * Costruttore.
	 * @param cellView -
	 * @param adapter -
	 * @param applyClickListeners - se vero la cella viene inserita in un FrameLayout contenitore
	 */
	public EIRecyclerViewHolder( EIRecyclerCellView cellView, EIRecyclerViewAdapter adapter,
		boolean applyClickListeners )
	{
		// With applyClickListeners the cell is wrapped in a FrameLayout, which becomes itemView;
		// otherwise the cell itself is itemView.
		super( applyClickListeners ? new FrameLayout( cellView.getContext() ) : cellView );

		if ( applyClickListeners )
		{
			// Needs the adapter's RecyclerView to already have a LayoutManager; full width, height
			// wraps the cell.
			itemView.setLayoutParams( adapter.getRecyclerView().getLayoutManager()
						.generateLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT ) ) );
			( ( FrameLayout ) itemView ).addView( cellView );
		}

		this.cellView = cellView;
	}

	/**
	 * Restituzione dell'oggetto utilizzato per la gestione della cella.
	 */
	public EIRecyclerCellView getCellView()
	{
		return cellView;
	}
}
