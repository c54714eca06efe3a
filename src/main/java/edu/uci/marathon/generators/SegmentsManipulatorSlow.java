/*
 * Supplies the slow optimizer's steps for adding and removing segments by overriding the
 * SegmentsManipulator hooks, each delegating to BestFit on the shared fitting data fd. Adding and
 * forward backtracking use BestFit's add calls, while removal uses removeWorstSegmentOpt with
 * LOW_THRESHOLD or HIGH_THRESHOLD.
 */
package edu.uci.marathon.generators;

import edu.uci.marathon.BestFit;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.OptimizerException;

/**
 * Segments manipulator class for the slow optimizer
 * 
 */
public class SegmentsManipulatorSlow extends SegmentsManipulator
{
	/**
	 * constructor
	 * 
	 * @param fd
	 *            fitting data
	 * @param spectrum
	 *            multiscale spectrum
	 * @param minSeg
	 *            minimal number of segments
	 * @param maxSeg
	 *            maximal number of segments
	 */
	SegmentsManipulatorSlow(FittingData fd, MultiscaleSpectrum spectrum, int minSeg, int maxSeg)
	{
		super(fd, spectrum, minSeg, maxSeg);
	}

	@Override
	protected void doAddSegmentNormal() throws OptimizerException
	{
		BestFit.addBestSegmentFast(fd);
	}

	@Override
	protected void doAddSegmentSlow() throws OptimizerException
	{
		BestFit.addBestSegment(fd);
	}

	@Override
	protected void doBacktrackForward() throws OptimizerException
	{
		BestFit.addBestSegmentFast(fd);
	}

	@Override
	protected void doRemoveSegmentNormal() throws OptimizerException
	{
		BestFit.removeWorstSegmentOpt(fd, LOW_THRESHOLD, false);
	}

	@Override
	protected void doRemoveSegmentSlow() throws OptimizerException
	{
		// A result of -1.0 makes the segments come from the multiscale spectrum instead, looked up
		// with fd.nVertexes - 2, one less than the current segment count of fd.nVertexes - 1; the
		// assert only runs with assertions enabled.
		if (BestFit.removeWorstSegmentOpt(fd, HIGH_THRESHOLD, true) == -1.0)
		{
			MultiscaleSpectrum.MSPoint msPoint = spectrum.getPoint(fd.nVertexes - 2);
			assert (msPoint != null) : "msPoint is null in SegmentsManipulatorSlow.doRemoveSegmentsSlow";
			fd.setSegments(msPoint.segments);
		}
	}
}
