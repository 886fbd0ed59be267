/*
 * Adds a fixed gap below every RecyclerView item by setting only the bottom offset. The other
 * sides of outRect are left untouched.
 */
package app.blur;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  public SpacingDecoration(final int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State recyclerState) {
    outRect.bottom = spacing;
  }
}
