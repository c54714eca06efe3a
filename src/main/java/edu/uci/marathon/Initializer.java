package edu.uci.marathon;

import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers that place the initial vertices on a FittingData; the class cannot be
 * instantiated.
 */
public class Initializer {
  private Initializer() {
  }


  /**
   * initWeightedDist repeatedly splits the segment with the largest net
   * distance at the corresponding center of mass
   *
   * @param data FittingData
   * @param hasInitialSegs boolean -- if true, read current segments from data
   * @param n int -- number of segments to generate
   */
  public static void initWeightedDist(FittingData data, boolean hasInitialSegs, int n) {
    // Fewer than two points cannot form a segment, so the data is left unchanged.
    if (data.dataPoints.length < 2) {
      Debug.println("DEBUG: less than two data points in the time series");
      return;
    }

    // check if hasIitialSegs is false and data is empty, then initialize trivial segments
    if (!hasInitialSegs) {
      // Start from an empty vertex list. With existing segments, stop early if there are already
      // at least n segments.
      data.setSegments(new Segments(new Point[0], true, 1, 1));
    }
    else if (n <= data.nVertexes - 1) {
      return;
    }

    // we use data scaled to avoid ambiguous segment splitting!
    boolean scaledHere = false;
    // scaledHere records whether scaling happened here, so restore() only undoes this method's own
    // scale().
    if (!data.isScaled()) {
      scaledHere = true;
      data.scale();
    }

    // When n segments would need every point, all data points become vertices. dt and dy are the
    // current scale factors, or 1 when unscaled.
    if (n >= data.dataPoints.length - 1) {
      double dt = 1.0 / data.scale_x(1);
      double dy = 1.0 / data.scale_y(1);
      data.setSegments(new Segments(data.dataPoints, data.isScaled(), dt, dy));
      if (scaledHere)
        data.restore();
      return;
    }

    // Here if there are more than two data points.
    if (!hasInitialSegs) { // newly generate
      // Endpoints go in first, so every later split falls inside an existing segment.
      data.addSegment(0, new Point(data.dataPoints[0]));
      data.addSegment(1,
                      new Point(data.dataPoints[data.dataPoints.length - 1]));
    }

    // generate the list of gradients for initial segments
    List<Distance.DistanceInfo> lst = new LinkedList<Distance.DistanceInfo> ();
    // lst is kept index-aligned with segments: entry i describes the segment from vertex i to
    // vertex i+1.
    int segmNum = data.nVertexes-1;
    // calculate initial gradients
    for(int i=0; i < segmNum; i++){
      Distance.DistanceInfo di = Distance.getSegmentDistanceInfo(data, i);
      lst.add(di);
    }

    // subdevide until we have N segments
    while (data.nVertexes <= n) {

      // grad_norm is the larger of the net positive and net negative distances
      double max_grad_norm = 0; // current maximum of gradient norm
      // The loop runs until there are n + 1 vertices, i.e. n segments. Strict comparisons keep the
      // earliest segment on ties, positive before negative; if every distance is 0, segment 0 and
      // the point (0, 0) win.
      int win_segment = 0;  // the index of the segment with max_grad_norm
      // center of mass belonging to max_grad_norm
      Point max_grad_point = new Point(0,0);
      int sg_numb = 0;  // segment number
      for(Distance.DistanceInfo dist : lst){
        if(max_grad_norm < dist.netPositiveDistance){
           max_grad_norm = dist.netPositiveDistance;
           max_grad_point = dist.positiveCenterOfMass;
           win_segment = sg_numb;
        }
        if(max_grad_norm < dist.netNegativeDistance){
           max_grad_norm = dist.netNegativeDistance;
           max_grad_point = dist.negativeCenterOfMass;
           win_segment = sg_numb;
        }
        sg_numb++;
      }
      // A center of mass at an existing vertex's x moves that vertex instead of adding one, so the
      // count does not grow in this round.
      if(data.segments[win_segment].x() == max_grad_point.x()){
        // replace one segment corresponding to a half with the winner gradient
        data.segments[win_segment].equals(max_grad_point);
        // recalculate neighboring segments gradient (we will replace it the next time)
        Distance.DistanceInfo di = Distance.getSegmentDistanceInfo(data, win_segment);
        lst.set(win_segment, di);
      }else if(data.segments[win_segment + 1].x() == max_grad_point.x()){
        // replace another segment and the list with the winner gradient
        data.segments[win_segment+1].equals(max_grad_point);
        // recalculate this segment gradient (we will replace the neighbor the next time)
        Distance.DistanceInfo di = Distance.getSegmentDistanceInfo(data, win_segment);
        lst.set(win_segment, di);
      }else{
        // Insert new vertex to the winner segment
        data.addSegment(win_segment+1, max_grad_point);
        // recalculate neighboring segments gradient (we will re-replace one of them the next time)
        Distance.DistanceInfo di = Distance.getSegmentDistanceInfo(data, win_segment);
        lst.set(win_segment, di);
        // add the gradient of the newly created segment
        di = Distance.getSegmentDistanceInfo(data, win_segment+1);
        // Insertion shifts the later vertices, so the new entry is inserted at the same index to
        // keep lst aligned.
        lst.add(win_segment+1, di);
      }
    }

    if (scaledHere)
      data.restore();
    return;
  }

  /**
   * Initialize the vertexes using maximum distance.
   *
   * @param data FittingData
   * @param hasInitialSegs boolean -- if true, read current segments from data
   * @param n int -- number of segments to generate
   */

  public static void initMaxDist(FittingData data, boolean hasInitialSegs,
                                 int n) {
    if (data.dataPoints.length < 2) {
      Debug.println("DEBUG: less than two data points in the time series");
      return;
    }

    // check if hasIitialSegs is false and data is empty, then initialize trivial segments
    if (!hasInitialSegs) {
      data.setSegments(new Segments(new Point[0], true, 1, 1));
    }
    else if (n <= data.nVertexes - 1) {
      return;
    }

    // we use data scaled to avoid ambiguous segment splitting!
    boolean scaledHere = false;
    if (!data.isScaled()) {
      scaledHere = true;
      data.scale();
    }

    if (n >= data.dataPoints.length - 1) {
      double dt = 1.0 / data.scale_x(1);
      double dy = 1.0 / data.scale_y(1);
      data.setSegments(new Segments(data.dataPoints, data.isScaled(), dt, dy));
      if (scaledHere)
        data.restore();
      return;
    }
    // WARNING when data is relatively big, O(n^2) is painful!
    // Here if there are more than two data points.
    if (!hasInitialSegs) { // newly generate
      data.addSegment(0, new Point(data.dataPoints[0]));
      data.addSegment(1,
                      new Point(data.dataPoints[data.dataPoints.length - 1]));
    }

    // subdevide until we have N segments
    while (data.nVertexes <= n) {
      // add the worst fitting data point as a new vertex
      int worst = Distance.WorstPoint(data);

      // Vertices are scanned from index 1 in x order. An equal x moves the existing vertex;
      // otherwise the point is inserted before the first vertex with a larger x, which keeps the x
      // order.
      Point new_seg = new Point(data.dataPoints[worst]);
      // Binary search can be used if we need to optimize it
      for (int i = 1; i < data.nVertexes; i++) {
        if (data.segments[i].x() == new_seg.x()) {
          // The worst point is already a segment point.
          data.segments[i].equals(new_seg);
          break;
        }
        else if (data.segments[i].x() > new_seg.x()) {
          // Either it has not yet been added, or
          // extra counts were added and it is now
          // too high!
          data.addSegment(i, new_seg);
          break;
        }
      }
    }

    if (scaledHere)
      data.restore();
    return;
  }

  /**
   * Initialize the vertexes using a uniform distribution
   *
   * @param data FittingData, it is not a copy!
   * @param n int -- required to generate n segments
   */

  public static void initUniform(FittingData data, int n) {
    if (data.dataPoints.length < 2) {
      Debug.println("DEBUG: less than two data points in the time series");
      return;
    }

    // we use data scaled to avoid ambiguous segment splitting!
    boolean scaledHere = false;
    if (!data.isScaled()) {
      scaledHere = true;
      data.scale();
    }

    if (n >= data.dataPoints.length - 1) {
      double dt = 1.0 / data.scale_x(1);
      double dy = 1.0 / data.scale_y(1);
      data.setSegments(new Segments(data.dataPoints, data.isScaled(), dt, dy));
      if (scaledHere)
        data.restore();
      return;
    }

    // here we know that data.dataPoints.length > n + 1
    Point[] segmentPoints = new Point[n + 1];
    // Float step; i * increment stays below the length for i < n. Example: 10 points and n = 4
    // give a step of 2.5 and interior indices 2, 5 and 7.
    float increment = (float) data.dataPoints.length / (float) n;

    segmentPoints[0] = data.dataPoints[0];
    for (int i = 1; i < n; i++) {
      segmentPoints[i] = data.dataPoints[ (int) (i * increment)];
    }
    segmentPoints[n] = data.dataPoints[data.dataPoints.length - 1];

    double dt = 1.0 / data.scale_x(1);
    double dy = 1.0 / data.scale_y(1);
    data.setSegments(new Segments(segmentPoints, data.isScaled(), dt, dy));
    if (scaledHere)
      data.restore();
    return;
  }

  /**
   * Initialize the vertexes by selecting n-1 random interior data points.
   *
   * @param data FittingData
   * @param n int
   */
  public static void initRandom(FittingData data, int n) {
    if (data.dataPoints.length < 2) {
      Debug.println("DEBUG: less than two data points in the time series");
      return;
    }

    // we use data scaled to avoid ambiguous segment splitting!
    boolean scaledHere = false;
    if (!data.isScaled()) {
      scaledHere = true;
      data.scale();
    }

    if (n >= data.dataPoints.length - 1) {
      double dt = 1.0 / data.scale_x(1);
      double dy = 1.0 / data.scale_y(1);
      data.setSegments(new Segments(data.dataPoints, data.isScaled(), dt, dy));
      if (scaledHere)
        data.restore();
      return;
    }

    // getRandomIndexes selects distinct integers
    int[] indexes = BestFit.getRandomIndexes(data.dataPoints.length - 3, n - 1);

    Point[] segmentPoints = new Point[n + 1];
    segmentPoints[0] = data.dataPoints[0];

    for (int i = 1; i < n; i++) {
      // Indexes are shifted by one, skipping the first data point; both endpoints are set
      // separately.
      segmentPoints[i] = data.dataPoints[indexes[i - 1] + 1];
    }

    segmentPoints[n] = data.dataPoints[data.dataPoints.length - 1];
    double dt = 1.0 / data.scale_x(1);
    double dy = 1.0 / data.scale_y(1);

    data.setSegments(new Segments(segmentPoints, data.isScaled(), dt, dy));

    if (scaledHere)
      data.restore();

  }

  /**
   * initBootstrap starts with every data point as a vertex and then removes
   * segments down to the size N
   */
  public static void initBootstrap(FittingData data, int n) {
    if (data.dataPoints.length < 2) {
      Debug.println("DEBUG: less than two data points in the time series");
      return;
    }

    // we use data scaled to avoid ambiguous segment splitting!
    boolean scaledHere = false;
    if (!data.isScaled()) {
      scaledHere = true;
      data.scale();
    }

    data.setSegments(new Segments(data.dataPoints, data.isScaled(), 1.0 / data.scale_x(1),
                                  1.0 / data.scale_y(1)));

    // setSegments above already used every point, so nothing is left to remove.
    if (n >= data.dataPoints.length - 1) {
      if (scaledHere)
        data.restore();
      return;
    }

    // we have to remove this number of segments total
    int toRemove = data.nVertexes - n - 1;
    int n1 = toRemove / 2;
    int n2 = toRemove - n1;

    try {
      BestFit.removeSegmentsFixed(data, n1);
      BestFit.removeSegmentsFixed(data, n2);
    }
    catch (OptimizerException ex) {
      // A failed removal is only logged; the remaining segments are kept and scaling is still
      // undone.
      Debug.println("Optimizer exception in Initializer.initBootstrap");
    }

    if (scaledHere)
      data.restore();

  }

}
