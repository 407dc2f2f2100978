import java.awt.image.RGBImageFilter;

/**
 * This class makes the greyed image of a disabled button: each pixel
 * becomes a light grey of its brightness, keeping its transparency.
 */
class DisableImageFilter extends RGBImageFilter {

	DisableImageFilter() {
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		int gray = (r * 77 + g * 150 + b * 29) >> 8;
		// lighten halfway towards white
		gray = 128 + gray / 2;
		return (rgb & 0xff000000) | (gray << 16) | (gray << 8) | gray;
	}
}
