/*
 * Draws the portfolio's USD holdings as a donut pie chart with percentage values. onCreateView
 * draws whatever list is held, using a fixed palette from getColors. initArray with a list
 * replaces the held entries. When no list is held yet it only copies them; otherwise it also
 * starts BitmapsAsync on the icon links, whose onColorsCalculated callback redraws with the
 * returned colors if the chart view still exists. Negative holdings are left out, and their colors
 * removed so the remaining colors stay aligned with the remaining slices.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.viewpager.piechartfragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;
import com.garvarex.saul.coinmarketcap.aptoide.portfolio.viewpager.piechartfragment.service.BitmapsAsync;

import java.util.ArrayList;

public class PortfolioPieChartFragment extends Fragment implements BitmapsAsync.CallBack {

    private PieChart chart;
    /**
     * Held entries; null until onCreateView or the first initArray(list) call creates the list.
     */
    private ArrayList<PortfolioEntity> portaArray;

    private ArrayList<Bitmap> bitmapArray;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_portfolio_pie_chart, container, false);
        initViews(view);
        // Makes sure the held list exists before the chart reads it, keeping any entries passed
        // earlier through initArray(list).
        initArray();
        initChart(getColors());
        return view;
    }

    private void initArray() {
        if (portaArray == null)
            portaArray = new ArrayList<>();
    }


    public void initArray(ArrayList<PortfolioEntity> portaArray) {
        // When no list is held yet, before onCreateView, the entries are only copied; onCreateView
        // then draws them with the default palette.
        if (this.portaArray == null)
            this.portaArray = new ArrayList<>(portaArray);
        else {
            this.portaArray.clear();
            this.portaArray.addAll(portaArray);
            // One icon link per entry, in entry order, handed to BitmapsAsync whose colors are
            // later applied to the slices.
            String[] urls = new String[portaArray.size()];
            for (int i = 0; i < portaArray.size(); i++) {
                urls[i] = portaArray.get(i).getIconLink();
            }
            BitmapsAsync bitmapsAsync = new BitmapsAsync(getContext(), this);
            bitmapsAsync.execute(urls);
        }

    }

    @Override
    public void onColorsCalculated(ArrayList<Integer> colors) {
        // The chart is null after onDestroyView, so a result arriving after the view is gone is
        // dropped.
        if (chart != null)
            setData(colors);
    }


    private void initChart(ArrayList<Integer> listColors) {

        // Percent mode plus the PercentFormatter below shows each slice as its share of the total
        // rather than its USD amount.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        // Hole and translucent ring radii are percentages of the chart radius, giving a donut with
        // a 5% translucent band.
        chart.setHoleRadius(60f);
        chart.setTransparentCircleRadius(65f);
        chart.setDrawCenterText(false);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setDrawEntryLabels(true);
        chart.setEntryLabelTextSize(getResources().getInteger(R.integer.text_pie_chart_normal));
        setData(listColors);
    }

    private void setData(ArrayList<Integer> listColors) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> indexesNegative = new ArrayList<>();

        for (int i = 0; i < portaArray.size(); i++) {
            // Holdings arrive as text and are parsed here; a non-numeric string makes parseFloat
            // throw NumberFormatException. A zero holding still becomes a slice; only negative
            // ones are skipped.
            float holding = Float.parseFloat(portaArray.get(i).getHoldingsUsd());
            if (holding < 0)
                indexesNegative.add(i);
            else {
                // The label is checked against entries added so far, so the first holding of a
                // coin gets the coin name and later ones fall back to the pair.
                String label = calculateLabel(portaArray.get(i), entries);
                PieEntry pieEntry = new PieEntry(holding, label);
                entries.add(pieEntry);
            }

        }

        PieDataSet dataSet = new PieDataSet(entries, "Portfolio");
        dataSet.setSliceSpace(3f);
        dataSet.setValueLineColor(Color.WHITE);

        // Colors are removed at the skipped indexes so each remaining slice keeps the color of its
        // portfolio position. Example: holdings 5, -2, 3 with colors A, B, C give index list [1]
        // and colors A, C, so the holding 3 keeps C. MPAndroidChart reuses colors by index modulo
        // the list size when there are more slices than colors.
        ArrayList<Integer> colors = removeColorsForNegativeHoldings(indexesNegative, listColors);

        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.6f);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setDrawValues(true);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(getResources().getInteger(R.integer.text_pie_chart_small));
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);


        // undo all highlights
        chart.highlightValues(null);

        // Slices grow along the Y axis over 1400 ms on each redraw.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    private ArrayList<Integer> removeColorsForNegativeHoldings(ArrayList<Integer> indexesNegative, ArrayList<Integer> colors) {

        int size = indexesNegative.size();
        // Walks the indexes from last to first so removing one color does not shift the colors
        // still to be removed. The unboxed int picks List.remove(int index), not remove(Object).
        // Indexes past the end of the palette are skipped. The passed list is changed in place and
        // returned.
        for (int i = size - 1; i >= 0; i--) {
            int indx = indexesNegative.get(i);
            if (indx < colors.size())
                colors.remove(indx);
        }
        return colors;
    }

    // This method allows us to "group" coins that already have a pair
    private String calculateLabel(PortfolioEntity portfolioEntity, ArrayList<PieEntry> entries) {

        // Example: with a slice already labelled "BTC", a second entry whose coin is "BTC" and
        // pair "ETH" gets "ETH", and a third "BTC" entry also gets its own pair. The comparison is
        // exact and case-sensitive.
        String coin = portfolioEntity.getCoin();
        for (PieEntry entry : entries) {
            if (entry.getLabel().equals(coin)) {
                return portfolioEntity.getPair();
            }
        }
        return coin;
    }

    private ArrayList<Integer> getColors() {
        // Concatenates four MPAndroidChart template palettes and holo blue into one ordered list;
        // a new list is built per call, so removals in setData never touch a shared palette.
        ArrayList<Integer> colorsRetuned = new ArrayList<>();

        int[] colors1 = ColorTemplate.PASTEL_COLORS;
        for (int c : colors1) {
            colorsRetuned.add(c);
        }

        int[] colors2 = ColorTemplate.LIBERTY_COLORS;
        for (int c : colors2) {
            colorsRetuned.add(c);
        }

        int[] colors3 = ColorTemplate.JOYFUL_COLORS;
        for (int c : colors3) {
            colorsRetuned.add(c);
        }

        int[] colors4 = ColorTemplate.VORDIPLOM_COLORS;
        for (int c : colors4) {
            colorsRetuned.add(c);
        }

        colorsRetuned.add(ColorTemplate.getHoloBlue());

        return colorsRetuned;
    }

    private void initViews(View view) {
        chart = view.findViewById(R.id.chart);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the view be collected and tells onColorsCalculated not to
        // draw.
        chart = null;
    }
}
