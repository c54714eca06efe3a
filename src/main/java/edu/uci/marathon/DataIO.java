package edu.uci.marathon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 This class is responsible for I/O operations of the tracking data
 MarathonII
*/


public class DataIO{

  //!< Compiled regex patterns to read files of different formats

  private static final Pattern newFileHeaderPattern =
    Pattern.compile ("\\s*^\\s*(-1|0|1)\\s+(-1|0|1)\\s*$.*", Pattern.DOTALL | Pattern.MULTILINE);
  /**
   * The first non-blank line must be a single 0 or 1.
   */
  private static final Pattern oldFileHeaderPattern =
    Pattern.compile ("\\s*^\\s*(1|0)\\s*$.*",Pattern.DOTALL | Pattern.MULTILINE);
  static PatternTag referenceFileTag = new PatternTag();

  // for the old file format
  static {
    // Fixed seven-column reference layout: frame#, t, x, y, h, l, v. Note h is column 4 and l is
    // column 5.
    referenceFileTag.numberColumns = 7;
    referenceFileTag.timeStepColumn = 0;
    referenceFileTag.timeValueColumn = 1;
    referenceFileTag.xPositionColumn = 2;
    referenceFileTag.yPositionColumn = 3;
    referenceFileTag.lPositionColumn = 5;
    referenceFileTag.hPositionColumn = 4;
    referenceFileTag.vValueColumn = 6;
  }
  /**
   * One-entry cache for getPattern, keyed by a copy of the last tag; guarded by this.
   */
  private Pattern prevPattern = null;
  private PatternTag prevTag = null;


  /** Reads data file into Tracking Series from ts.dataFile. It is stored in tsData
      Sets MicrotubuleDirection too.
      @throws WrongFileFormat if no data points were found
  */
  public void readDataFile(TrackingSeries ts) throws IOException, WrongFileFormat {

    // Any other file_format value leaves ts untouched and throws nothing.
    if(ts.getMyOptions().file_format == Options.Constant.FILE_FORMAT_NEW){
      readNewDataFile(ts);
    }else if(ts.getMyOptions().file_format == Options.Constant.FILE_FORMAT_OLD){
      readOldDataFile(ts);
    }
  }//end readDataFile


  /** Reads certain parameters for ts from the data file. What kind of information
      this method will try to discover depends on ts.myOptions.fileformat,
      i.e. on the format of the data file.
  */
  public void getFileInfo(TrackingSeries ts) throws IOException, WrongFileFormat {
    if(ts.getMyOptions().file_format == Options.Constant.FILE_FORMAT_NEW){
      getNewFileInfo(ts);
    }
    if(ts.getMyOptions().file_format == Options.Constant.FILE_FORMAT_OLD){
      getOldFileInfo(ts);
    }
  }//end getFileInfo



  /*!
    Reads the file and returns a List of DataPoints. There are two immediate assumptions: 
    1. the file has the old Tubulin tracking file format:
    frame# \t t(s)  \t x(um)  \t y(um)  \t h(um)    \t l(um)    \t v(um/s)
    2. This leads to the second assumption: the positions of the time value,
    x-position, y-position l-position and velocity columns are known.  This method is very
    practical for reference tracks. If the contents can not be parsed an empty List
    is returned.

    @throws IOException
  */

  List<DataPoint> readReferenceFile(TrackingSeries ts) throws IOException {
    // I/O errors still propagate; only parse failures fall back to an empty list.
    String fileContents = readFile(ts.referenceFile);
    List<DataPoint> result;
    try{
      // Time comes from column 1 of the file, not from step * time_step, because timeValueColumn
      // is set.
      result = parseData(fileContents, referenceFileTag, ts.getMyOptions().time_step);
    } catch (NumberFormatException e) {
      result = new ArrayList<>(0);
    } catch (WrongFileFormat e) {
      result = new ArrayList<>(0);
    }
    return result;
  }//readReferenceFile



  /**
     Saves the segmentation data into a file specified by ts.outputFile.
     and current time series data
     @param ts TrackingSeries for which the segments are saved
     @throws IOException if ts.outputFile is incorrect or the file can not be created
     @throws NoDataException if the tracking series has no segmentation information
  */

  void saveSegmentData(TrackingSeries ts) throws IOException, NoDataException {
    if(!ts.haveSegments()) {
      throw new NoDataException("The Tracking Series has no Run information");
    }

    // A bare name like "out.txt" is placed in the working directory; a path with a directory part
    // is used as given.
    File outputFile = ts.getOutputFile();
    File workingDirectory = Marathon.options.getCWD();
    File outputDirectory;
    if( outputFile == null){ //no output file is specified

      File dataFile = ts.getDataFile();
      // e.g. data file "track1.txt" gives "<cwd>/track1.txt.segments".
      outputFile = new File(workingDirectory.toString(), dataFile.getName() + ".segments");

    } else { // the output file is specified
      if( outputFile.getName().equals(outputFile.toString()) ){
        // this is just the name of the file with no absolute path
        outputFile = new File(workingDirectory.toString(), outputFile.toString() );
      }
    }
    // create output directory if it does not exist
    outputDirectory = outputFile.getParentFile(); //we don't really care
    //if the outputDirectory is a File or not

    if(outputDirectory != null && (!outputDirectory.exists())){
      // The result of mkdirs is not checked; a failure shows up at createNewFile or canWrite.
      outputDirectory.mkdirs();
    }

    // create the output file
    outputFile.createNewFile(); //this method does not throw an Exception
                                //if the file already exists.
    //create output stream
    Iterator<EndPoint> i = ts.getSegments().endPoints.iterator();
    // Checked after createNewFile, because canWrite is false for a file that does not exist yet.
    if(outputFile.canWrite()){

      // FileWriter truncates any existing file.
      PrintWriter os = new PrintWriter(new BufferedWriter (new FileWriter(outputFile)));

      //write header
      os.println("% This data file was created on ");
      os.println("% " + (new Date()).toString());
      os.println("% From file " + ts.getDataFile().toString());
      os.println("% The following parameters were used");
      (ts.getMyOptions()).write(os, "% ");
      os.println("% =========================================================");
      os.println("% number of segments: " + Integer.toString(ts.getSegments().endPoints.size() - 1));
      os.println("% fit quality: " + Double.toString(ts.getSegments().fitQuality));
      os.println("% time[s]      \t coordinate[m]\t velocity[m/s]");
      os.println("<segments>");
      while(i.hasNext()){
        EndPoint endPoint = i.next();
        os.print(Utils.fitDouble(endPoint.time, 14) + "\t");
        os.print(Utils.fitDouble(endPoint.lCoordinate, 14) + "\t");
        os.println(Utils.fitDouble(endPoint.velocity, 14));
      }
      os.println("</segments>");
      os.println();
      //write original tracking data
      os.println("% Original tracking data");
      os.print("% frame#      \t time[s]      \t x[m]         \t y[m]         ");
      os.println("\t p[m]         \t l[m]");

      os.println("<track>");
      Options options = ts.getMyOptions();
      // Positions are written scaled by the resolutions and time as step * time_step. For example,
      // step 12 at 0.1 s gives 1.2, whatever time value was read.
      for(DataPoint point: ts.getTrackingData()){
        os.print(Utils.fitInteger(point.step, 14) + "\t");
        os.print(Utils.fitDouble(point.step *
                                 ts.getMyOptions().time_step, 14) + "\t");
        os.print(Utils.fitDouble(point.xCoordinate*
                                 options.x_resolution, 14) + "\t");
        os.print(Utils.fitDouble(point.yCoordinate*
                                 options.y_resolution, 14) + "\t");
        os.print(Utils.fitDouble(point.hCoordinate, 14) + "\t");
        os.println(Utils.fitDouble(point.lCoordinate, 14));
      }
      os.println("</track>");
      os.println();

      os.println("% Microtubule approximation");
      os.println("% y = ax + b");
      os.println("% a            \t b");
      os.println("<microtubule>");
      os.print(Utils.fitDouble(ts.getMT().a, 14) + "\t");
      os.println(Utils.fitDouble(ts.getMT().b, 14));
      os.println("</microtubule>");
      os.println();

      os.println("% Multiscale Spectra associated with this track ");
      os.println("% nSegments\t rmsResidue[m]\t prbFull      \t prbNoPrior   \t prbSigma     ");
      os.println("<spectra>");
      for(MultiscaleSpectrum spectrum: ts.getSpectrumList()) {
        os.println("<spectrum>");
        os.print("<type = ");
        if(spectrum.type == MultiscaleSpectrum.SpectrumType.UNKNOWN) {
          os.println("UNKNOWN />");
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.RANDOM) {
          os.println("RANDOM />" );
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_FAST) {
          os.println("FORWARD_OPTIMAL_FAST />");
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.FORWARD_OPTIMAL_SLOW) {
          os.println("FORWARD_OPTIMAL_SLOW />");
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_SLOW) {
          os.println("REVERSE_OPTIMAL_SLOW />");
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.REVERSE_OPTIMAL_FAST) {
          os.println("REVERSE_OPTIMAL_FAST />");
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_FAST) {
          os.println("REVERSE_MULTISTEP_FAST />");
        } else if (spectrum.type == MultiscaleSpectrum.SpectrumType.REVERSE_MULTISTEP_SLOW) {
          os.println("REVERSE_MULTISTEP_SLOW />");
        }
        for(MultiscaleSpectrum.MSPoint point: spectrum.spectrum()){
          os.println(Utils.fitInteger( point.nSegments, 10) + "\t"
                     + Utils.fitDouble(point.rmsDistance, 14) + "\t"
                     + Utils.fitDouble(point.prbFull, 14) + "\t"
                     + Utils.fitDouble(point.prbNoPrior, 14) + "\t"
                     + Utils.fitDouble(point.prbNoPriorSigma, 14));
        }
        os.println("</spectrum>");
      }
      os.println("</spectra>");

      //close output stream
      os.close();
    } else{
      throw new IOException("The file " + outputFile + " is not writable");
    } //if the file is writable
  }// end saveSegmentData



  // PRIVATE METHODS


  /** Reads DataPoints from ts.dataFile and stores them as the tracking data of ts.
   */
  void readNewDataFile(TrackingSeries ts) throws IOException, WrongFileFormat {
    String fileContents = readFile(ts.getDataFile());
    Matcher header = newFileHeaderPattern.matcher(fileContents);
    if(!header.matches())
      throw new WrongFileFormat(ts.getDataFile().getName());
    try{
      // Both signs are flipped and the vector is scaled to unit length. For example, header "1 1"
      // gives (-0.707, -0.707).
      double xDirection = - (double) Integer.parseInt(header.group(1));
      double yDirection = - (double) Integer.parseInt(header.group(2));
      // Normalization
      double length = Math.sqrt(xDirection * xDirection + yDirection * yDirection);
      ts.xMTdirection = xDirection/ length;
      ts.yMTdirection = yDirection/length;

      // create DataPoints from the body of the file
      PatternTag tag = new PatternTag();
      tag.numberColumns = ts.getMyOptions().number_columns;
      tag.timeStepColumn = ts.getMyOptions().time_step_column;
      tag.xPositionColumn = ts.getMyOptions().x_position_column;
      tag.yPositionColumn = ts.getMyOptions().y_position_column;

      // The header line is not removed; only lines that fit the column pattern become DataPoints.
      ts.setTrackingData(parseData(fileContents, tag, ts.getMyOptions().time_step));
    }
    catch(NumberFormatException e){
      // A NumberFormatException here is reported under the data file's name; a WrongFileFormat
      // from parseData passes through with its own message.
      throw new WrongFileFormat(ts.getDataFile().getName());
    }

  }//end readNewDataFile


  void getNewFileInfo(TrackingSeries ts) throws IOException, WrongFileFormat {

    String fileContents = readFile(ts.getDataFile());
    Matcher header = newFileHeaderPattern.matcher(fileContents);
    if(!header.matches()){
      throw new WrongFileFormat(ts.getDataFile().getName());
    }
    PatternTag tag = new PatternTag();
    tag.numberColumns = ts.getMyOptions().number_columns;
    tag.timeStepColumn = ts.getMyOptions().time_step_column;
    tag.xPositionColumn = ts.getMyOptions().x_position_column;
    tag.yPositionColumn = ts.getMyOptions().y_position_column;
    setInfo(ts, fileContents, tag);
  }//end getNewFileInfo




  /*
    Reads data file into Tracking Series from ts.dataFile. It is stored in tsData
    @throws WrongFileFormat if no data points were found
  */

  void readOldDataFile(TrackingSeries ts) throws IOException, WrongFileFormat {

    String fileContents = readFile(ts.getDataFile());
    Matcher header = oldFileHeaderPattern.matcher(fileContents);
    if(!header.matches())
      throw new WrongFileFormat(ts.getDataFile().getName());
    try{
      // Maps header 0 to -1 and header 1 to +1.
      ts.directionFlag =  2* Integer.parseInt(header.group(1)) - 1;

      // create DataPoints from the body of the file
      PatternTag tag = new PatternTag();
      tag.numberColumns = ts.getMyOptions().number_columns;
      tag.timeStepColumn = ts.getMyOptions().time_step_column;
      tag.xPositionColumn = ts.getMyOptions().x_position_column;
      tag.yPositionColumn = ts.getMyOptions().y_position_column;
      tag.lPositionColumn = ts.getMyOptions().l_position_column;

      List<DataPoint> trackingData = parseData(fileContents, tag,
                                               ts.getMyOptions().time_step);
      if(trackingData.size() < 2)
        throw new WrongFileFormat(ts.getDataFile().getName());
      ts.setTrackingData(trackingData);

      // Finding the point that is furthest from the first data point
      int dataPointSpread = (int) (0.5/ts.getMyOptions().time_step);

      // Reads indices 0 and 1; a file with fewer than two points was rejected above.
      double firstLCoordinate = (trackingData.get(0)).lCoordinate;

      double maxDistance
        = Math.abs((trackingData.get(1)).lCoordinate - firstLCoordinate);
      int maxDistanceIndex = 1;

      int nPoints = trackingData.size();
      for(int i = 2; i < nPoints ; i++){
        double distance = (trackingData.get(i)).lCoordinate - firstLCoordinate;
        double absDistance = (distance > 0)? distance : -distance;
        if(Math.abs(absDistance)
           > Math.abs(maxDistance)){
          maxDistance  = absDistance;
          maxDistanceIndex = i;
        }
      }

      ts.maxDistance = maxDistance;
      ts.maxDistanceIndex  = maxDistanceIndex;
    }
    catch(NumberFormatException e){
      throw new WrongFileFormat(ts.getDataFile().getName());
    }
  }//end readOldFile

  void getOldFileInfo(TrackingSeries ts) throws IOException, WrongFileFormat {

    String fileContents = readFile(ts.getDataFile());
    Matcher header = oldFileHeaderPattern.matcher(fileContents);
    if(!header.matches())
      throw new WrongFileFormat(ts.getDataFile().getName());
    PatternTag tag = new PatternTag();
    tag.numberColumns = ts.getMyOptions().number_columns;
    tag.timeStepColumn = ts.getMyOptions().time_step_column;
    tag.xPositionColumn = ts.getMyOptions().x_position_column;
    tag.yPositionColumn = ts.getMyOptions().y_position_column;
    tag.lPositionColumn = ts.getMyOptions().l_position_column;
    setInfo(ts, fileContents, tag);
  }//end get old file info






  //**********************************
  //
  //  P R I V A T E    M E T H O D S
  //
  //**********************************

  /** Reads the file and returns its contents in a String */
  public static String readFile(final File file) throws IOException{
    // Lines are rejoined with "\n", so any line terminator becomes "\n" and the last line always
    // ends with one. An empty file gives an empty string.
    BufferedReader br = new BufferedReader(new FileReader(file));
    StringBuffer stringOfFile = new StringBuffer(); // should work faster
    // than String at joining many strings.
    String nextLine;
    while ((nextLine = br.readLine()) != null) {
      stringOfFile.append(nextLine);
      stringOfFile.append("\n");
    }
    br.close();
    return stringOfFile.toString();
  }//end read file

  /*!
    Transforms the contents of the file into a List of DataPoints according
    to the given tag.  If timeValueColumn is -1, DataPoint.time is set to
    timeStep*step else it obtains its value from the appropriate column.
    xPositionColumn and yPosiotionColumn must not be -1. If lPositionColumn
    is equal to -1, then DataPoint.lCoordinate is not set. If
    hPositionColumn == -1 then the DataPoint.hCoordinate is not set. If
    vValueColumn == -1 then the velocity column is ignored. If the length
    of the list for some reason is zero then a WrongFileFormat Exception
    is thrown.
    @throws NumberFormatException, WrongFileFormat
  */

  List<DataPoint> parseData(String fileContents, PatternTag tag, double timeStep)
    throws NumberFormatException, WrongFileFormat{
    // Uses find(), so lines that do not fit the pattern are skipped silently rather than rejected.
    Matcher matcher;
    matcher = getPattern(tag).matcher(fileContents);
    List<DataPoint> dataPoints = new ArrayList<>(100);
    DataPoint nextDataPoint;
    //For every line create a data point
    while (matcher.find()) {
      // read the coordinates in each line
      int timeStep_val = Integer.parseInt(matcher.group(3*tag.timeStepColumn + 1));
      double xCoordinate = Double.parseDouble(matcher.group(3*tag.xPositionColumn +1));
      double yCoordinate = Double.parseDouble(matcher.group(3*tag.yPositionColumn +1));
      nextDataPoint = new DataPoint(timeStep_val, xCoordinate, yCoordinate);
      // Columns marked -1 leave the field at its default of 0.0.
      if(tag.lPositionColumn != -1)
        nextDataPoint.lCoordinate = Double.parseDouble(matcher.group(3*tag.lPositionColumn +1));
      if(tag.hPositionColumn != -1)
        nextDataPoint.hCoordinate = Double.parseDouble(matcher.group(3*tag.hPositionColumn +1));
      if(tag.vValueColumn != -1)
        nextDataPoint.velocity = Double.parseDouble(matcher.group(3*tag.vValueColumn +1));
      if(tag.timeValueColumn != -1)
        nextDataPoint.time = Double.parseDouble(matcher.group(3*tag.timeValueColumn + 1));
      else
        nextDataPoint.time = nextDataPoint.step * timeStep;
      dataPoints.add(nextDataPoint);
    }//end for all points in the file
    // The message carries no file name; callers that know the name pass this exception on
    // unchanged.
    if(dataPoints.size() == 0)
      throw new WrongFileFormat("File name unavailable");
    return dataPoints;
  } //end parseData

  /** Stores the number of points and the duration of the tracking data in ts.
      Information is extracted from the fileContents.
      @throws WrongFileFormat
  */
  void setInfo(TrackingSeries ts, String fileContents, PatternTag tag) throws WrongFileFormat {
    // This must use the same pattern as parseData so that nPoints agrees with the number of points
    // later parsed.
    Matcher matcher = getPattern(tag).matcher(fileContents);
    int nPoints = 0;
    //Count every matching line
    while (matcher.find()) {
      nPoints++;
    }
    if(nPoints == 0){
      throw new WrongFileFormat("File name unavailable");
    }
    ts.nPoints = nPoints;
    // For example, 50 matching lines at 0.2 s give a duration of 10 s. The duration comes from the
    // line count, not from the step column.
    ts.duration = nPoints * ts.getMyOptions().time_step;
    // This is set only after at least one line matched; otherwise the exception leaves haveInfo
    // unchanged.
    ts.haveInfo = true;
  }//setInfo


  /**
     This method is used to construct regex pattern (java.util.regex.Pattern)
     it uses tag.numberColumns, tag.timestepIndex, and the rest of the parameters
     in tag to construct the regex expression. This is the body of the regex:
     It should read (total of tag.numberColumns - 1 ) tabs:
     ^\s*(((-?\d+)))\s+((\S+))\s+((\S+))\s+((\S+))\s+((\S+))\s+((\S+))\s+((\S+))\s*$
   */
  Pattern getPattern(PatternTag tag) {

    // As long as the tag stays the same the pattern stays the same.
    synchronized(this) {
      // The lock covers only the cache check and the store. Two threads with a new tag may both
      // compile a pattern, and the last one stored wins.
      if (prevTag != null && tag.equals(prevTag)) {
        return prevPattern;
      }
    }


    // Needs a digit before any point. "0.5", "-3" and "1e-4" match; ".5", "+1" and "1E+4" do not.
    final String doubleString = "(-?\\d+(\\.\\d+)?([Ee]-?\\d+)?)";// matches double
    final String intString =  "(((-?\\d+)))"; // matches integer
    //matches anything that is not a space
    final String anythingString = "(((\\S+)))";
    StringBuffer buffer = new StringBuffer("^\\s*");
    // The branch order sets precedence. If two roles share an index, the earlier branch decides
    // the pattern, e.g. timeStepColumn wins over xPositionColumn.
    for(int i = 0; i < tag.numberColumns; i++){
      if(i>0) buffer.append("\\s+");
      if(i == tag.timeStepColumn){
        buffer.append(intString);
      }
      else if( i == tag.timeValueColumn ){
        buffer.append(doubleString);
      }
      else if(i == tag.xPositionColumn){
        buffer.append(doubleString);
      }
      else if(i == tag.yPositionColumn){
        buffer.append(doubleString);
      }
      else if(i == tag.lPositionColumn){
        buffer.append(doubleString);
      }
      else if(i == tag.hPositionColumn){
        buffer.append(doubleString);
      }
      else if(i == tag.vValueColumn){
        buffer.append(doubleString);
      }
      else {
        buffer.append(anythingString);
      }

    }
    // MULTILINE makes ^ and $ anchor at each line. For example, tag {3 columns, step 0, x 1, y 2}
    // gives ^\s*(int)\s+(double)\s+(double)\s*$.
    buffer.append("\\s*$");
    //we *are* synchronized on this (DataIO)
    synchronized(this) {
      prevPattern = Pattern.compile(buffer.toString(),Pattern.MULTILINE);
      // Stored as a copy, so later changes to the caller's tag cannot alter the cache key.
      prevTag = tag.getCopy();
      return prevPattern;
    }
  }//end getPattern


  /**
   * PatternTag has all the columns in the file and it defines the format of the input file
   * PatternTag is used to construct regex pattern (java.util.regex.Pattern)
   * it uses a PatternTag.numberColumns, tag.timestepIndex, and the rest of the parameters
   * in tag to construct the regex expression.
   */
  static class PatternTag{
    int numberColumns;
    int timeStepColumn;
    int timeValueColumn;
    int xPositionColumn;
    int yPositionColumn;
    int lPositionColumn;
    int hPositionColumn;
    int vValueColumn;

    PatternTag(){
      numberColumns = 0;
      timeStepColumn = -1;
      timeValueColumn = -1;
      xPositionColumn = -1;
      yPositionColumn = -1;
      lPositionColumn = -1;
      hPositionColumn = -1;
      vValueColumn = -1;
    }

    /** Synchronized from outside */
    @Override
    public boolean equals(Object object) {
      // All eight fields must agree; this is the cache-hit test in getPattern.
      return object instanceof PatternTag &&
        ((PatternTag)object).numberColumns == this.numberColumns &&
        ((PatternTag)object).timeStepColumn == this.timeStepColumn &&
        ((PatternTag)object).timeValueColumn == this.timeValueColumn &&
        ((PatternTag)object).xPositionColumn == this.xPositionColumn &&
        ((PatternTag)object).yPositionColumn == this.yPositionColumn &&
        ((PatternTag)object).lPositionColumn == this.lPositionColumn &&
        ((PatternTag)object).hPositionColumn == this.hPositionColumn &&
        ((PatternTag)object).vValueColumn == this.vValueColumn;
    }


    /** This method is synchronised from outside */
    protected PatternTag getCopy(){
      PatternTag tag = new PatternTag();
      tag.numberColumns = this.numberColumns;
      tag.timeStepColumn = this.timeStepColumn;
      tag.timeValueColumn = this.timeValueColumn;
      tag.xPositionColumn = this.xPositionColumn;
      tag.yPositionColumn = this.yPositionColumn;
      tag.lPositionColumn = this.lPositionColumn;
      tag.hPositionColumn = this.hPositionColumn;
      tag.vValueColumn = this.vValueColumn;
      return tag;
    }//getCopy
  }//end PatternTag
}//end class DataIO
