package com.airbnb.lottie.parser;

import android.graphics.Color;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientColorParser implements ValueParser {
    private int colorStopCount;

  /**
   * There are two ways of serializing gradient stops
   * The first (original) way is by serializing them as a series of values [position, r, g, b]
   * This stops the ability for stops to contain alpha. A new format includes both this format and
   * a section containing stops that include alpha.
   *
   * [0.1, 0.2, 0.3, 0.4] is interpreted as [position, r, g, b]
   *
   * The new format is:
   * [0.1, 0.2, 0.3, 0.4, 0.5, 0.8] is interpreted as
   * [position, r, g, b, position, alpha]
   *
   * There can be any number of gradient color stops and any number of opacity stops.
   *
   * This class will attempt to parse both the color and alpha stops. If there is a mismatch of
   * position values, alpha values will be clamped to the color stops. For example, if alpha
   * stops are at 0 and 0.8 but color stops are at 0 and 1, the 0.8 alpha stop will extend to the
   * color stop at 1.
   *
   * @param colorStopCount The number of color stops (aka color points)
   */
  public GradientColorParser(int colorStopCount) {
    this.colorStopCount = colorStopCount;
  }

    @Override
  public GradientColor parse(JsonReader reader, float scale) throws IOException {
    List<Float> array = new ArrayList<>();

    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    while (reader.hasNext()) {
      array.add((float) reader.nextDouble());
    }
    if (isArray) {
      reader.endArray();
    }
    // Sometimes the stops come in as
    // [stop.x, r, g, b, stop.x, r, g, b]
    // But sometimes they come as
    // [stop.x, r, g, b]
    if (colorStopCount == -1) {
      colorStopCount = array.size() / 4;
    }
    int r = 0;
    int g = 0;
    float[] positions = new float[colorStopCount];
    int[] colors = new int[colorStopCount];

    for (int i = 0; i < colorStopCount * 4; i++) {
      int colorIndex = i / 4;
      double value = array.get(i);
      switch (i % 4) {
        case 0:
          positions[colorIndex] = (float) value;
          break;
        case 1:
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          int b = (int) (value * 255);
          colors[colorIndex] = Color.argb(255, r, g, b);
          break;
      }
    }

    GradientColor gradientColor = new GradientColor(positions, colors);
    addOpacityStopsToGradientIfNeeded(gradientColor, array);

    return gradientColor;
  }

  /**
   * Applies the opacity stops that follow the color stops to the parsed colors.
   */
  private void addOpacityStopsToGradientIfNeeded(GradientColor gradientColor, List<Float> array) {
    int startIndex = colorStopCount * 4;
    if (array.size() <= startIndex) {
      return;
    }
    // When there was only one alpha stop, the alpha would look like:
    // ..., 1, 0.5

    // If it didn't start at zero, it would look like:
    // ..., 1, 0.5, 0

    // In the second case, we need to extend it to the first color stop.

    // When there is more than one opacity, it would look like
    // ..., 1, 0.2, 0.3, 0.6

    // Or
    //... 1, 0.2, 0.3, 0.6, 0, 0.5

    // Thus, we parse the opacity stops into an array of opacities and an array of positions.
    double[] positions = new double[(array.size() - startIndex) / 2];
    double[] opacities = new double[positions.length];

    for (int i = startIndex, j = 0; i < array.size(); i++) {
      if (i % 2 == 0) {
        positions[j] = array.get(i);
      } else {
        opacities[j] = array.get(i);
        j++;
      }
    }
    for (int i = 0; i < gradientColor.getSize(); i++) {
      int color = gradientColor.getColors()[i];
      int alpha = interpolateOpacityAtPosition(gradientColor.getPositions()[i], positions, opacities);
      color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
      gradientColor.getColors()[i] = color;
    }
  }

  /**
   * Interpolate the opacity in positions[index] and return an int between 0 and 255.
   */
  private int interpolateOpacityAtPosition(
      double position,
      double[] opacityPositions,
      double[] opacities) {
    for (int i = 1; i < opacityPositions.length; i++) {
      double lastPosition = opacityPositions[i - 1];
      double thisPosition = opacityPositions[i];
      if (opacityPositions[i] >= position) {
        // progress is 0 when position == lastPosition and 1 when position == thisPosition.
        double progress = (position - lastPosition) / (thisPosition - lastPosition);
        progress = MiscUtils.clamp(progress, 0, 1);
        double lastOpacity = opacities[i - 1];
        double thisOpacity = opacities[i];
        double opacity = MiscUtils.lerp(lastOpacity, thisOpacity, progress);
        return (int) (opacity * 255);
      }
    }
    return (int) (opacities[opacities.length - 1] * 255);
  }

}
