package edu.uci.marathon;

/** This class defines all columns in Marathon's main table */
class TColumn 
{
    /** The following are class-level instances that
     *  define the columns of the table */
    
    static final TColumn ID = new TColumn(" # ", 0);
    static final TColumn DATA_FILE = new TColumn("Data File", 1);
    static final TColumn OUTPUT_FILE = new TColumn("Output File", 2);
    static final TColumn STATE = new TColumn("State", 3);
    static final TColumn DURATION = new TColumn("Duration", 4);
    static final TColumn NUMBER_POINTS = new TColumn("# Points", 5);
    static final TColumn NUMBER_SEGMENTS = new TColumn("# Segments", 6);
    static final TColumn SEGMENT_DURATION = new TColumn("Segment Duration", 7);
    static final TColumn FIT_QUALITY = new TColumn("Fit Quality", 8);
    static final TColumn MT_DISTANCE = new TColumn("MT Distance", 9);
    
    static final TColumn[] allColumns = {ID, DATA_FILE, OUTPUT_FILE, STATE,
        DURATION, NUMBER_POINTS, NUMBER_SEGMENTS, 
        SEGMENT_DURATION, FIT_QUALITY, MT_DISTANCE};
       
    /** Default constructor of this immutable class */
    private TColumn(String stringName, int position)
    {
        this.name = stringName;
        this.index = position;
    }
    
    
    /** Returns a named instance of this enumerative class 
     * @throws IllegalArgumentException
     */
    public static TColumn getInstance(int index)
    {
        for (int i = 0; i < allColumns.length; i++)
            if (allColumns[i].index == index)
                return allColumns[i];
        
        throw new IllegalArgumentException("The index " + index + " does not represent any known column");
    }
    
	/** Returns the name of this column */
	public String getName() 
	{return this.name;}
	
	/** Returns the position of this column in the table */
	public int getIndex() 
	{return this.index;}

    /** The name of the table column */
    private final String name;
    
    /** The position of this column within the table */
    private final int index;
}
