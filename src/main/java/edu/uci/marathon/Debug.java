package edu.uci.marathon;

public class Debug{

  public static final boolean RELEASE = false;

  //sets and unsets different debugging parts
  public static final boolean DEBUG = false;
  //Marathon and Marathon Lite
  public static final boolean VERBOSE = false;
  //if true verbose mode is turned on in the starting up window
  public static final boolean OPTIMIZER = false;
  //turns on optimizer debugging information
  public static final boolean PROBABILITY = true;
  public static final boolean SERIALIZER = false;
  //Show reading writing serialized data debug info
  public static final double EPSILON = 0.00001;
  //maximum relative difference between doubles
    
  private static String prev_message = new String(" ");
  /**
   * Counts how often prev_message has been seen in a row.
   */
  private static int repetitions = 0;

  public static void println(String s){
    // The starting prev_message is " ", so a first message of a single space is counted as a
    // repeat and not printed.
    if( s.equals(prev_message) ){
      repetitions ++;
    } else {
      prev_message = s;
      // The count is reported only when a different message arrives, so a final run of repeats is
      // never reported.
      if(repetitions > 1) System.out.println("Previous message repeated " + repetitions + " times");
      repetitions = 1;
      System.out.println(s);
    }
  }

  /**
     The function double SegmentProbability.getLTPrb(int dataPoint)
     involves both table lookup and calculations based on the existing tables
     of precalculated values and a few remembered calculations, called the
     Golden Values. This method checks the consistency of the results by
     comparing if it gives the same results that the precalculated values.
     More precisely, this method performs the following algotihm:
     1. For every dataPoint in the data
        2. for every Segment that contains this dataPoint in its support
           3. accumulate in the sum the integrated probability contributed by Segment
      The result of this procedure is compared to the values stored in data.LTProbabilities.
      The Good News about this approach is that a rough approximation of P(data) is calculated
      by only adding the table values. This approximation is reasonably good for small (<20 points)
      support region but not good enough for large ones.
  */

  static void CheckFDConsistency(FittingData data){


    if(data.ts.getMyOptions().fit_LT){ //LT mode
      for(int dataPoint = 0; dataPoint < data.dataPoints.length; dataPoint ++){
        double sum = 0.0;
        // Segment seg runs between vertices seg and seg+1, hence nVertexes - 1 segments.
        for(int seg = 0; seg < data.nVertexes - 1; seg++){
          SegmentProbability segment = data.segmentProbabilities[seg];
          //update the sum
          if(segment.first_data_point <=dataPoint &&
             segment.last_data_point >= dataPoint){
            // Every segment whose support covers dataPoint adds exp(-value) of its per-point
            // result.
            sum += Math.exp(-segment.getLTPrb(dataPoint));
          }
        }
        //comparison
        //relative error;
        double rError = sum - data.LTProbabilities[dataPoint];//absolute
        // Relative error is |sum - stored| / mean of the two. For example, 1.00002 against 1.0
        // gives about 2e-5, which exceeds EPSILON. A non-positive mean counts as no error.
        double average = (sum + data.LTProbabilities[dataPoint])/2;
        rError =  average > 0? rError/average : 0;
        rError = rError < 0? - rError : rError;
        if(rError > EPSILON){
          println("Inconsistency found in LT_probabilities for data point :" + dataPoint );
          println("Correct value : " + sum + " value in LT_probabilities " + data.LTProbabilities[dataPoint]);
        }
      }
    }//LT mode

    if(data.ts.getMyOptions().fit_VT){//VT mode
      for(int dataPoint = 0; dataPoint < data.dataPoints.length; dataPoint ++){
        double sum = 0.0;
        for(int seg = 0; seg < data.nVertexes - 1; seg++){
          SegmentProbability segment = data.segmentProbabilities[seg];
          //update the sum
          if(segment.first_data_point <=dataPoint &&
             segment.last_data_point >= dataPoint){
            sum += Math.exp(-segment.getVTPrb(dataPoint));
          }
        }
        //comparison
        //relative error;
        double rError = sum - data.VT_probabilities[dataPoint];//absolute
        double average = (sum + data.VT_probabilities[dataPoint])/2;
        rError =  average > 0? rError/average : 0;
        rError = rError < 0? - rError : rError;
        if(rError > EPSILON){
          println("Inconsistency found in VT_probabilities for data point :" + dataPoint );
          println("Correct value : " + sum + " value in VT_probabilities " + data.VT_probabilities[dataPoint]);
        }
      }
    }//VT mode
  }//CheckFDConsistency

}
