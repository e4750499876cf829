/*
 * Shows one button per graph title in a RecyclerView and ties button positions to graph keys in a
 * fixed order: 0 precipitation, 1 temperature, 2 wind, 3 humidity, 4 UV index, 5 pressure, 6
 * visibility, 7 cloud cover. A tap turns its position into a key and runs a fresh copy of the
 * listener task for that key. selectGraph maps a key back to an index and highlights that button
 * in graphButtons, restoring the previous selection's style.
 */
package com.jalrira.cihan.darkskyxweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GraphSelectorAdapter extends RecyclerView.Adapter<GraphSelectorAdapter.GraphButtonHolder> {

    private final ArrayList<String> graphTitles;
    Context context;
    HourlyForecastFragment.GraphLoadTask listener;
    /**
     * Holds each bound button once, in the order it was first bound. selectGraph indexes this list
     * by that order.
     */
    ArrayList<Button> graphButtons = new ArrayList<>();
    Button selectedButton;

    public GraphSelectorAdapter(ArrayList<String> list, Context context, HourlyForecastFragment.GraphLoadTask listener) {
        this.graphTitles = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {

        if (graphTitles == null) {
            return 0;
        }
        return graphTitles.size();
    }

    public void selectGraph(String selectedGraph) {
        // An unknown key leaves the index at 0, so it highlights the precipitation button.
        int index = 0;
        if (graphButtons != null) {
            switch (selectedGraph) {
                case "graf_sicaklik":
                    index = 1;
                    break;
                case "graf_yagis":
                    index = 0;
                    break;
                case "graf_ruzgar":
                    index = 2;
                    break;
                case "graf_nem":
                    index = 3;
                    break;
                case "graf_uvindex":
                    index = 4;
                    break;
                case "graf_basinc":
                    index = 5;
                    break;
                case "graf_gorus":
                    index = 6;
                    break;
                case "graf_kapalilik":
                    index = 7;
                    break;
            }
        }

        Button button = null;
        // Does nothing when fewer buttons have been bound than the index needs, for example before
        // the list has drawn. In that case selectedButton becomes null.
        if (graphButtons != null && graphButtons.size() > index ) {
            if(graphButtons.get(index) != null) {
                button = graphButtons.get(index);

                graphButtons.get(index).setBackground(context.getResources().getDrawable(R.drawable.border_selected_button_acik_gri));
                graphButtons.get(index).setTextColor(context.getResources().getColor(R.color.koyu_koyu_gri));
            }
        }
        // The old button is restyled only when it differs from the new one, so reselecting the
        // same graph keeps it highlighted.
        if (selectedButton != null && button != selectedButton) {
            selectedButton.setBackground(context.getResources().getDrawable(R.drawable.border_button_acik_gri));
            selectedButton.setTextColor(context.getResources().getColor(R.color.acik_acik_gri));
        }
        selectedButton = button;
    }
    @Override
    public void onBindViewHolder(GraphButtonHolder holder, int position) {
        holder.button.setText(graphTitles.get(holder.getAdapterPosition()));
        // Uses the adapter position as the button's view id.
        holder.button.setId(holder.getAdapterPosition());
        if (graphButtons != null && !graphButtons.contains(holder.button)) {
            graphButtons.add(holder.button);
        }

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String secilen = "graf_yagis";
                // The position is read at click time, so the key follows the holder's current
                // position. Positions above 7 keep the precipitation default.
                switch (holder.getAdapterPosition()) {
                    case 0:
                        secilen = "graf_yagis";
                        break;
                    case 1:
                        secilen = "graf_sicaklik";
                        break;

                    case 2:
                        secilen = "graf_ruzgar";
                        break;
                    case 3:
                        secilen = "graf_nem";
                        break;

                    case 4:
                        secilen = "graf_uvindex";
                        break;
                    case 5:
                        secilen = "graf_basinc";
                        break;
                    case 6:
                        secilen = "graf_gorus";
                        break;
                    case 7:
                        secilen = "graf_kapalilik";
                        break;
                }
                // Each tap runs a new task made by copy with the chosen key, rather than running
                // the listener itself.
                listener.copy(secilen).execute();
            }
        });
    }

    @Override
    public GraphButtonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.saatlik_grafik_recyclerview_item, viewGroup, false);
        return new GraphButtonHolder(v);
    }

    public static class GraphButtonHolder extends RecyclerView.ViewHolder {
        Button button;

        public GraphButtonHolder(View v) {
            super(v);
            button = v.findViewById(R.id.st_grafik_secim_button);
        }
    }
}
