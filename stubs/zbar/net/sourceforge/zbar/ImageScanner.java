/*
 * Stand-in for ZBar's barcode decoder (net.sourceforge.zbar in the zbar AAR's libs/zbar.jar), whose
 * classes load a native library that no JVM here has. This package holds only what dm7's
 * ZBarScannerView calls (ImageScanner, Image, SymbolSet, Symbol) and hands the decoding of the
 * camera's Y800 frame to ZXing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    // ZBar's symbol types and the ZXing formats that read them.
    private static final Map<Integer, BarcodeFormat> FORMATS = Map.ofEntries(Map.entry(8, BarcodeFormat.EAN_8),
            Map.entry(9, BarcodeFormat.UPC_E), Map.entry(12, BarcodeFormat.UPC_A), Map.entry(13, BarcodeFormat.EAN_13),
            Map.entry(25, BarcodeFormat.ITF), Map.entry(34, BarcodeFormat.RSS_14), Map.entry(35, BarcodeFormat.RSS_EXPANDED),
            Map.entry(38, BarcodeFormat.CODABAR), Map.entry(39, BarcodeFormat.CODE_39), Map.entry(57, BarcodeFormat.PDF_417),
            Map.entry(64, BarcodeFormat.QR_CODE), Map.entry(93, BarcodeFormat.CODE_93), Map.entry(128, BarcodeFormat.CODE_128));

    /**
     * Starts empty, so nothing decodes until setConfig enables formats; ZBar enables most symbol
     * types by default.
     */
    private final Set<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
    private SymbolSet results = new SymbolSet();

    /**
     * Only ZBar's ENABLE config (0) is kept, for one symbol type or for all (symbol 0); the scan
     * densities have no ZXing counterpart.
     */
    public void setConfig(int symbol, int config, int value) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (config == 0 && (symbol == 0 || symbol == entry.getKey())) {
                if (value == 0) {
                    enabled.remove(entry.getValue());
                } else {
                    enabled.add(entry.getValue());
                }
            }
        }
    }

    /**
     * Decodes the image's luminance with the enabled formats and returns the number of symbols found.
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (enabled.isEmpty()) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
                image.width, image.height, false);
        try {
            // This finds at most one symbol a frame, unlike ZBar, which reports every symbol
            // found.
            com.google.zxing.Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Map.of(DecodeHintType.POSSIBLE_FORMATS, enabled));
            for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
                if (entry.getValue() == result.getBarcodeFormat()) {
                    results.symbols.add(new Symbol(result.getText(), entry.getKey()));
                }
            }
        } catch (NotFoundException e) {
            // no symbol in this frame
        }
        return results.symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
