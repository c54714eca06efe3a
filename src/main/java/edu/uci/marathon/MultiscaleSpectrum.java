/*
 * Keeps a list of points, one per segment count, sorted by ascending nSegments so that binary
 * search can find an exact, next-lower or next-higher point. addPoint inserts or replaces a point
 * and updates minN and maxN; each lookup searches with a probe MSPoint that holds only the count.
 * Spectra compare and are equal by their SpectrumType alone. The point list is transient and is
 * written by hand as a count followed by each point, and SpectrumType values are mapped back to
 * the shared constants when read.
 */
package edu.uci.marathon;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiscaleSpectrum implements Serializable, Comparable<MultiscaleSpectrum> {

    private static final long serialVersionUID = 1;

    /**
     * Transient, so default serialization skips it; readObject has to create a new list because
     * field initializers do not run during deserialization.
     */
    private transient List<MSPoint> spectrum = new LinkedList<MSPoint>();
    /**
     * Set only by setCurrentPoint; kept apart from the sorted list, so the lookups never return
     * it.
     */
    public MSPoint currentSpectrumPoint;
    private boolean haveSegments = false;
    private boolean haveSigma = false;
    /**
     * A maxN of -1 marks an empty spectrum; addPoint checks it to take the first point.
     */
    public int minN = -1, maxN = -1;
    public SpectrumType type = SpectrumType.UNKNOWN;
    
    
    public MultiscaleSpectrum(boolean hasSigma, boolean hasSegments) {
        haveSigma = hasSigma;
        haveSegments = hasSegments;
    }

    public boolean haveSegments() {
        return haveSegments;
    }

    public boolean haveSigma() {
        return haveSigma;
    }
    
    /**
     * Orders by type id only, so two spectra of the same type compare as 0 whatever points they
     * hold.
     */
    public int compareTo(MultiscaleSpectrum s) {
        return type.compareTo(s.type);
    }

    public boolean equals(Object o) {
        if (!(o instanceof MultiscaleSpectrum)) return false;
        return (type == ((MultiscaleSpectrum)o).type);
    }
    
    /**
     * Example with points 2, 5, 9: adding 1 goes to the front and sets minN=1, adding 12 is
     * appended and sets maxN=12, adding 5 replaces the old 5, and adding 7 gets -3 from
     * binarySearch, which becomes -2 and inserts at index 2.
     */
    public void addPoint(int nSegments, double rmsDistance, double prbFull,
            double prbNoPrior, double prbNoPriorSigma, Segments segments) {
        MSPoint p = new MSPoint(nSegments, rmsDistance, prbFull, prbNoPrior, prbNoPriorSigma, segments);
        // Checked before any list change, so a rejected call leaves the list, minN and maxN as
        // they were.
        if (haveSegments && segments == null) {
            throw new IllegalArgumentException("haveSegments is true, but null is passed to MultiscaleSpectrum.addPoint");
        }
        if (maxN == -1) {
            maxN = nSegments;
            minN = nSegments;
            spectrum.add(0, p);
        } else if (nSegments < minN) {
            spectrum.add(0, p);
            minN = nSegments;
        } else if (nSegments > maxN) {
            spectrum.add(p);
            maxN = nSegments;
        } else {
            // On a LinkedList binarySearch walks with an iterator, so it makes few comparisons but
            // its traversal is linear.
            int index = Collections.binarySearch(spectrum, p);
            if (index >= 0) {
                spectrum.set(index, p);
            } else {
                //  the item is not in the list, binarySearch returned -(insertion_point) - 1.
                index++;
                spectrum.add(-index, p);
            }
        }
    }

    /**
     * Also clears the flag, so later addPoint calls accept null segments.
     */
    public void clearSegmentInfo() {
        Iterator<MSPoint> i = spectrum.iterator();
        while (i.hasNext()) {
            MSPoint p = i.next();
            p.segments = null;
        }
        this.haveSegments = false;
    }

    /**
     * prbFull is also used as prbNoPrior, and prbNoPriorSigma is 0.
     */
    public void setCurrentPoint(int nSegments, double rmsDistance, double prbFull) {
        this.currentSpectrumPoint =
            new MSPoint(nSegments, rmsDistance, prbFull, prbFull, 0, null);
    }

    public boolean havePoint(int nSegments) {
        // The probe needs only the count, since MSPoint.compareTo reads nothing else.
        MSPoint p = new MSPoint(nSegments, 0, 0, 0, 0, null);
        int index = Collections.binarySearch(spectrum, p);
        if (index >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public MSPoint getPoint(int nSegments) {
        MSPoint p = new MSPoint(nSegments, 0, 0, 0, 0, null);
        int index = Collections.binarySearch(spectrum, p);
        if (index >= 0) {
            return spectrum.get(index);
        } else {
            return null;
        }
    }

    /**
     * Example with points 2, 5, 9: asking for 7 gets -3, and -(-3)-2 = 1 gives point 5; asking for
     * 1 gets -1, which becomes -1 and returns null.
     */
    public MSPoint getPointLess(int nSegments) {
        MSPoint p = new MSPoint(nSegments, 0, 0, 0, 0, null);
        int index = Collections.binarySearch(spectrum, p);
        if (index >= 0) {
            return spectrum.get(index);
        } else {
            //  the item is not in the list, binarySearch returned -(insertion_point) - 1.
            //  but what we want is actually insertion_point - 1
            index = -index - 2;
            if (index >= 0)
                return spectrum.get(index);
            else
                return null;
        }
    }

    /**
     * Example with points 2, 5, 9: asking for 7 gets -3, which becomes 2 and gives point 9; asking
     * for 12 gets -4, which becomes 3, equal to the size, so null is returned.
     */
    public MSPoint getPointMore(int nSegments) {
        MSPoint p = new MSPoint(nSegments, 0, 0, 0, 0, null);
        int index = Collections.binarySearch(spectrum, p);
        if (index >= 0) {
            return spectrum.get(index);
        } else {
            //  the item is not in the list, binarySearch returned -(insertion_point) - 1.
            index = -index - 1;
            if (index < spectrum.size())
                return spectrum.get(index);
            else
                return null;
        }
    }

    public Iterator<MSPoint> iterator() {
        return spectrum.iterator();
    }

    /**
     * This is a read-only view, not a copy, so later addPoint calls show through it.
     */
    public List<MSPoint> spectrum() {
        return Collections.unmodifiableList(spectrum);
    }

    public int size() {
        return spectrum.size();
    }
    
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("==========> spectrum <==========\n");
        Iterator<MSPoint> i = spectrum.iterator();
        while (i.hasNext()) {
            b.append(i.next().toString() + "\n\n");
        }
        b.append("================================\n");
        return b.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes the flags, minN, maxN, type and current point, then the count, then each point in
        // ascending order; readObject must read them in this order.
        out.defaultWriteObject();
        out.writeInt(spectrum.size());        
        Iterator<MSPoint> i = spectrum.iterator();
        while (i.hasNext()) {
            out.writeObject(i.next());
        }
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        spectrum = new LinkedList<MSPoint>();
        // The points are appended in stored order, which restores the sort without searching; minN
        // and maxN come back from defaultReadObject.
        for (int i = 0, limit = in.readInt(); i < limit; i++) {
            spectrum.add((MSPoint)in.readObject());
        }
    }
    
    
    //------------------------------------------------------------------------
    //---------------------- MSPoint implementation --------------------------
    //------------------------------------------------------------------------

    public static class MSPoint
    implements Serializable, Comparable<MSPoint> {

        private static final long serialVersionUID = 1;

        public int nSegments;
        public double rmsDistance;
        public double prbFull;
        public double prbNoPrior;
        public double prbNoPriorSigma;
        public Segments segments;  // is null if !haveSegments or not applicable

        MSPoint(int n_segments, double rms_distance, double prb_full, double prb_no_prior,
                double prb_no_prior_sigma, Segments s) {
            nSegments = n_segments;
            rmsDistance = rms_distance;
            prbFull = prb_full;
            prbNoPrior = prb_no_prior;
            prbNoPriorSigma = prb_no_prior_sigma;
            segments = s;
        }

        /**
         * Only nSegments counts for equality, as in compareTo, so a probe matches the stored point
         * and addPoint replaces a point that has the same count.
         */
        public boolean equals(Object o) {
            if (o instanceof MSPoint && ((MSPoint)o).nSegments == nSegments) {
                return true;
            } else {
                return false;
            }            
        }
        
        public int compareTo(MSPoint p) {
            if (p.nSegments < nSegments) {
                return 1;
            } else if (p.nSegments > nSegments) {
                return -1;
            } else {
                return 0;
            }
        }
        
        public String toString() {
            String s;
            s = "nSegments: " + nSegments;
            s += "\n rmsDistance: " + rmsDistance;
            s += "\n prbFull: " + prbFull;
            s += "\n prbNoPrior: " + prbNoPrior;
            s += "\n prbNoPriorSigma: " + prbNoPriorSigma;
            if (segments == null) {
                s += "\n segments were not saved";
            } else {
                s += "\n" + segments.size() + " vertexes saved";
            }
            return s;
        }

    }
    
    
    //------------------------------------------------------------------------
    //-------------------- SpectrumType implementation -----------------------
    //------------------------------------------------------------------------

    //  All SpectrumType singleton instances are immutable
    public static class SpectrumType
    implements Serializable, Comparable<SpectrumType> {
        
        private static final long serialVersionUID = 1;

        /**
         * Each constructor call appends to this list, so it must be declared above the constants;
         * readResolve searches it.
         */
        public static transient List<SpectrumType> allTypes = new LinkedList<SpectrumType>();

        public static final SpectrumType UNKNOWN =
            new SpectrumType("Unknown Spectrum", 0);
        public static final SpectrumType RANDOM =
            new SpectrumType("Random", 1);
        public static final SpectrumType FORWARD_OPTIMAL_FAST =
            new SpectrumType("Fwd. Fast", 2);
        public static final SpectrumType FORWARD_OPTIMAL_SLOW =
            new SpectrumType("Fwd. Slow", 3);
        public static final SpectrumType REVERSE_OPTIMAL_FAST =
            new SpectrumType("Rev. Fast", 4);
        public static final SpectrumType REVERSE_OPTIMAL_SLOW =
            new SpectrumType("Rev. Slow", 5);
        public static final SpectrumType REVERSE_MULTISTEP_FAST =
            new SpectrumType("Multistep Fast", 6);
        public static final SpectrumType REVERSE_MULTISTEP_SLOW =
            new SpectrumType("Multistep Slow", 7);

        /**
         * The id is the only state that is serialized, because name is transient; readResolve
         * swaps a read copy for the constant that has the name.
         */
        private int id = 0;
        
        private transient String name;
        
        
        private SpectrumType(String name, int id) {
            this.name = name;
            this.id = id;
            allTypes.add(this);
        }
        
        public String toString() {
            return name;
        }

        public int compareTo(SpectrumType t) {
            // The ids run from 0 to 7, so the difference cannot overflow.
            return this.id - t.id;
        }

        //  Returns the system SpectrumType instance with the same id,
        //  so deserialized instances are not duplicates
        private Object readResolve() throws ObjectStreamException {
            Iterator<SpectrumType> i = allTypes.iterator();
            while (i.hasNext()) {
                SpectrumType t = i.next();
                if (t.id == id) {
                    return t;
                }
            }
            // An id that matches none of the constants fails deserialization.
            throw new InvalidObjectException("Corrupt MultiscaleSpectrum.SpectrumType instance: unknown id.");
        }

        
    } //  end of SpectrumType subclass
    
    
    
}
