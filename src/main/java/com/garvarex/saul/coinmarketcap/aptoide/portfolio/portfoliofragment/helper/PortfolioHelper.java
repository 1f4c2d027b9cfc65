/*
 * Static helpers that sort a portfolio list in place, in ascending order, by pair name, holdings
 * value, absolute profit or profit change. The numeric sorts parse the string fields on every
 * comparison, so a null or non-numeric value throws partway through the sort.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.portfoliofragment.helper;

import com.garvarex.saul.coinmarketcap.aptoide.portfolio.entity.PortfolioEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PortfolioHelper {

    //este metodo ordena el array segun el nombre del par (ascendente)
    public static void sortByName(ArrayList<PortfolioEntity> portfolioArray) {

        Collections.sort(portfolioArray, new Comparator<PortfolioEntity>() {
            @Override
            public int compare(PortfolioEntity o1, PortfolioEntity o2) {

                // Case is ignored, so "btc/usd" and "BTC/USD" compare equal and keep their input
                // order, because Collections.sort is stable.
                return  o1.getPair().compareToIgnoreCase(o2.getPair());
            }
        });
    }

    //este metodo ordena el array segun el valor en holdings (ascendente)
    public static void sortByHoldings(ArrayList<PortfolioEntity> portfolioArray) {

        Collections.sort(portfolioArray, new Comparator<PortfolioEntity>() {

            // Scratch values that each compare call overwrites; each sort call creates its own
            // comparator.
            double valOne, valTwo;

            @Override
            public int compare(PortfolioEntity o1, PortfolioEntity o2) {

                valOne = Double.parseDouble(o1.getHoldingsUsd());
                valTwo = Double.parseDouble(o2.getHoldingsUsd());

                // Numeric rather than text order: holdings "5" sorts before "12", where string
                // comparison would put "12" first.
                return Double.compare(valOne, valTwo);
            }
        });
    }

    //este metodo ordena el array segun el valor en profits (ascendente)
    public static void sortByProfits$(ArrayList<PortfolioEntity> portfolioArray) {

        Collections.sort(portfolioArray, new Comparator<PortfolioEntity>() {

            double valOne, valTwo;

            @Override
            public int compare(PortfolioEntity o1, PortfolioEntity o2) {

                // Negative profits parse as negatives, so losses come first, e.g. "-3.5" before
                // "0" before "10".
                valOne = Double.parseDouble(o1.getProfits());
                valTwo = Double.parseDouble(o2.getProfits());

                return Double.compare(valOne, valTwo);
            }
        });
    }

    //este metodo ordena el array segun el valor en profits% (ascendente)
    public static void sortByProfitsPercentage(ArrayList<PortfolioEntity> portfolioArray) {

        Collections.sort(portfolioArray, new Comparator<PortfolioEntity>() {

            double valOne, valTwo;

            @Override
            public int compare(PortfolioEntity o1, PortfolioEntity o2) {

                // Same ordering as the profit sort, applied to the percentage change string.
                valOne = Double.parseDouble(o1.getProfitsChange());
                valTwo = Double.parseDouble(o2.getProfitsChange());

                return Double.compare(valOne, valTwo);
            }
        });
    }
}
