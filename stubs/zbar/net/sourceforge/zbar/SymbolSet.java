/*
 * Stand-in for ZBar's SymbolSet (see ImageScanner.java): the symbols of the last scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet {

    final List<Symbol> symbols = new ArrayList<>();

    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
