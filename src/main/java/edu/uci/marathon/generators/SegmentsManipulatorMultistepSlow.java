package edu.uci.marathon.generators;

import edu.uci.marathon.BestFit;
import edu.uci.marathon.FittingData;
import edu.uci.marathon.Initializer;
import edu.uci.marathon.MultiscaleSpectrum;
import edu.uci.marathon.Optimizer;
import edu.uci.marathon.OptimizerException;

/**
 * Segments manipulator class for the multistep slow optimizer
 * 
 */
public class SegmentsManipulatorMultistepSlow extends SegmentsManipulator
{
	/**
	 * constructor
	 * 
	 * @param fd
	 *            fitting data
	 * @param spectrum
	 *            multiscale spectrum object
	 * @param minSeg
	 *            minimal number of segments
	 * @param maxSeg
	 *            maximal number of segments
	 */
	SegmentsManipulatorMultistepSlow(FittingData fd, MultiscaleSpectrum spectrum, int minSeg, int maxSeg)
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
		// The spectrum is looked up with the current vertex count (currentNSegments + 1 equals
		// fd.nVertexes). When it has no such point, fall back to a single fast segment addition,
		// as SegmentsManipulatorSlow does.
		int currentNSegments = fd.nVertexes - 1;
		MultiscaleSpectrum.MSPoint msPoint = spectrum.getPointMore(currentNSegments + 1);
		if (msPoint == null)
		{
			BestFit.addBestSegmentFast(fd);
			return;
		}

		int nsegments = msPoint.nSegments;
		// Start from the point's segment count, then minimize over the whole vertex range 0 to
		// nVertexes.
		Initializer.initMaxDist(fd, true, nsegments);
		Optimizer.minimizeDistance(fd, fd.options.LT_tolerance, fd.options.LT_d, fd.options.LT_step,
				fd.options.LT_accuracy, 0, fd.nVertexes);
	}

	@Override
	protected void doRemoveSegmentNormal() throws OptimizerException
	{
		// The normal pass uses threshold 0.1. The slow pass below uses the smaller 0.05.
		BestFit.removeSegmentsThreshold(fd, MULTISTEP_MID_THRESHOLD);
	}

	@Override
	protected void doRemoveSegmentSlow() throws OptimizerException
	{
		BestFit.removeSegmentsThreshold(fd, MULTISTEP_LOW_THRESHOLD);
	}

}
