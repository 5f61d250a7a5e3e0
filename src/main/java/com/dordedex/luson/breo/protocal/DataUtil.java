/*
 * Escapes the inner elements of a packet and reverses the escaping. Each inner 0x4e becomes 0x5e
 * 0x4d, and each inner 0x5e becomes 0x5e 0x5d, while the first and last elements pass through as
 * they are. The two base2Good overloads apply this to byte and int arrays. good2Base undoes it in
 * place on a list and then tests a complement-of-sum check value.
 */
package com.dordedex.luson.breo.protocal;

import java.util.ArrayList;

public class DataUtil {

    public static byte[] base2Good(byte[] base) {
        // Room is left for ten escapes, or for every escape when there are more. The full array
        // is returned, so slots after the last written value stay 0.
        int escapes = 0;
        // Counts only inner positions, since the first and last elements are never escaped.
        for (int i = 1; i < base.length - 1; i++) {
            if (base[i] == 0x4e || base[i] == 0x5e) escapes++;
        }
        int gooodlenght = base.length + Math.max(10, escapes);
        byte[] good = new byte[gooodlenght];
        int count = 0;
        for (int i = 0; i < base.length; i++) {
            // e.g. {0x4e, 0x01, 0x4e, 0x4e} has one inner escape and a 14-slot result: 4e 01 5e 4d
            // 4e, then nine zeros.
            if (i == 0 || i == base.length - 1) {
                good[count] = base[i];
                count++;
                continue;
            }

            if (base[i] == 0x4e) {
                good[count] = 0x5e;
                count++;

                good[count] = 0x4d;
                count++;
                continue;
            }

            if (base[i] == 0x5e) {
                good[count] = 0x5e;
                count++;

                good[count] = 0x5d;
                count++;
                continue;
            }

            good[count] = base[i];
            count++;
        }
        return good;
    }

    /**
     * Same transformation over int values. Only exact 0x4e and 0x5e are escaped, so a value such
     * as 0x14e passes unchanged.
     */
    public static int[] base2Good(int[] base) {
        int escapes = 0;
        for (int i = 1; i < base.length - 1; i++) {
            if (base[i] == 0x4e || base[i] == 0x5e) escapes++;
        }
        int gooodlenght = base.length + Math.max(10, escapes);
        int[] good = new int[gooodlenght];
        int count = 0;
        for (int i = 0; i < base.length; i++) {
            if (i == 0 || i == base.length - 1) {
                good[count] = base[i];
                count++;
                continue;
            }

            if (base[i] == 0x4e) {
                good[count] = 0x5e;
                count++;

                good[count] = 0x4d;
                count++;
                continue;
            }

            if (base[i] == 0x5e) {
                good[count] = 0x5e;
                count++;

                good[count] = 0x5d;
                count++;
                continue;
            }

            good[count] = base[i];
            count++;
        }
        return good;
    }

    /**
     * Modifies the caller's list, which ends up unescaped. Each escape pair collapses to one
     * element and baseLenght shrinks to match. Elements after the first and before the last two
     * are summed as they stand after collapsing. The result is true when the complement of that
     * sum, cut to a byte, equals the element just before the last.
     */
    public boolean good2Base(ArrayList<Integer> good) {
        int baseLenght = good.size();
        int bSum = 0;

        for (int i = 0; i < baseLenght; i++) {
            // Collapsing happens before the sum step, so the restored value, not the 0x5e prefix,
            // is added.
            if (good.get(i) == 0x5e && good.get(i + 1) == 0x4d) {
                good.remove(i);
                good.remove(i);
                good.add(i, 0x4e);
                baseLenght--;
            }

            if (good.get(i) == 0x5e && good.get(i + 1) == 0x5d) {
                good.remove(i);
                good.remove(i);
                good.add(i, 0x5e);
                baseLenght--;
            }

            if (i <= 0 || i >= baseLenght - 2)
                ;
            else
                bSum += good.get(i);
        }
        byte tmpb = (byte) ~bSum;
        if (tmpb == good.get(baseLenght - 2)) {
            return true;
        } else {
            return false;
        }

    }
}
