package edu.uci.marathon;

import java.util.Arrays;

/**
 * Static helpers that compute negative log probabilities for a fit. LT and VT likelihood terms and
 * the prior are summed into FittingData, where a smaller value means a better fit.
 */
public class Probability {

	/**
	 * Added once per data point to the summed negative log terms.
	 */
	static final double log_const = Math.log(2*Math.sqrt(2*Math.PI));
	static final double min_probability   = 0.0;       // Minimal overall probability
	/**
	 * Used as an effectively infinite negative log probability. Its negation starts
	 * log_probability in LTValue/VTValue, and it marks points that no segment covers.
	 */
	static final double log_min_probability   = 1.0e300;       // Minimal log probability
	static final double sqrt2 = Math.sqrt(2);
	/**
	 * If c1 is above this, or c1+length is below its negation, the erfc difference is replaced by
	 * a closed form.
	 */
	static final double CUTOFF = 5.0;

	private Probability() {		
	}


	/** 
	 * Fast LT Probability
	 * 
	 * <p>This calculates LT probability in fast and incremental manner by one segment at a time</p>
	 *  
	 * @param data
	 *            FittingData object, containing all necessary information to calculate probability.
	 */

	public static void LTprobabilityFast(FittingData data) {

		// With fewer than two vertexes there is no segment, so logLTProbability is left as it was.
		if (data.nVertexes < 2) return; 

		// After a reset, every segment is recomputed rather than only the changed ones.
		if (data.reset) {
			LTprobabilityFull(data);
			return;
		}

		int i, j;
		double x0, y0, x2, y2;
		double dist_x, dist_y;
		double distance, distance_sq, altitude;
		double tot_length = 0.0;
		double c1;

		int nVert = data.nVertexes;

		for (i=0; i<nVert -1 ; i++) {

			// Unchanged segments keep their cached per-point values and their lengths[i].
			// tot_length still sums all segments.
			if (data.segmentProbabilities[i].segmentChanged()) {

				x0 = data.segmentProbabilities[i].segment_start.x();
				y0 = data.segmentProbabilities[i].segment_start.y();
				x2 = data.segmentProbabilities[i].segment_end.x();
				y2 = data.segmentProbabilities[i].segment_end.y();

				dist_x = x2-x0;
				dist_y = y2-y0;
				// Halving makes distance the segment length divided by sqrt(2), the scale erfc
				// works in. For (0,0) to (3,4): 25/2 = 12.5, so distance is about 3.536.
				distance_sq = (dist_x*dist_x + dist_y*dist_y)/2;
				distance    = Math.sqrt(distance_sq);

				data.lengths[i] = distance;

				for (j = data.segmentProbabilities[i].first_data_point; j <= data.segmentProbabilities[i].last_data_point; j++) {

					dist_x = x0-data.dataPoints[j].x();
					dist_y = y0-data.dataPoints[j].y();

					// Projection of (start - point) onto the segment direction, divided by
					// sqrt(2). c1 and c1+distance then bound the segment in the same scaled
					// coordinate.
					c1 = ((x2-x0)*dist_x + (y2-y0)*dist_y)/(2*distance);
					altitude = (dist_x*(y2-y0) - dist_y*(x2-x0));

					// cross^2/(4*distance_sq) equals the perpendicular distance squared over 2. A
					// point 1 unit off the line gives 0.5.
					LTValue(data.segmentProbabilities[i], j, distance, c1, altitude*altitude/(4*distance_sq));


				}
			} 

			tot_length += data.lengths[i];
		}



		updateLTPrb(data, tot_length);

	}


	/** 
	 * Full LT Probability
	 * 
	 * <p>This calculates LT probability explicitly</p>
	 *  
	 * @param data
	 *            FittingData object, containing all necessary information to calculate probability.
	 */

	public static void LTprobabilityFull(FittingData data) {

		if (data.nVertexes < 2) return; 

		int i, j;
		double x0, y0, x2, y2;
		double dist_x, dist_y;
		double distance, distance_sq, altitude;
		double tot_length = 0.0;
		double c1;

		int nVert = data.nVertexes;

		// Zeroing sends every point through the per-segment branch of updateLTPrb.
		Arrays.fill(data.LTProbabilities,0,data.dataPoints.length,0.0);

		for (i=0; i<nVert -1 ; i++) {
			x0 = data.segmentProbabilities[i].segment_start.x();
			y0 = data.segmentProbabilities[i].segment_start.y();
			x2 = data.segmentProbabilities[i].segment_end.x();
			y2 = data.segmentProbabilities[i].segment_end.y();

			dist_x = x2-x0;
			dist_y = y2-y0;
			distance_sq = (dist_x*dist_x + dist_y*dist_y)/2;
			distance    = Math.sqrt(distance_sq);

			data.lengths[i] = distance;

			tot_length += distance;

			for (j = data.segmentProbabilities[i].first_data_point; j <= data.segmentProbabilities[i].last_data_point; j++) {

				dist_x = x0-data.dataPoints[j].x();
				dist_y = y0-data.dataPoints[j].y();

				c1 = ((x2-x0)*dist_x + (y2-y0)*dist_y)/(2*distance);
				altitude = (dist_x*(y2-y0) - dist_y*(x2-x0));

				LTValue(data.segmentProbabilities[i], j, distance, c1, altitude*altitude/(4*distance_sq));


			}
		}



		updateLTPrb(data, tot_length);

	}



	/** 
	 * LT Probability from mobility
	 * 
	 * <p>This calculates probability that an observation belongs to the trajectory specified by
	 * the segment of the fitting line</p>
	 * 
	 * 
	 * 
	 * <p>The caching is done by storing probability density of belonging to each segment, in SegmentProbability object</p>
	 */


	private static void LTValue(SegmentProbability seg_prob, int point_id, double length, 
			double c1, double altitude) {

		double probability;
		double log_probability;

		probability = 0.0;
		// Zero probability and a log of -1e300 remain if length <= 0 or the erfc difference is not
		// positive.
		log_probability = -log_min_probability;

		if (length > 0) {

			// Point lies well before the segment start. The log is built from -c1*c1 plus a log,
			// so it stays finite after exp(-c1*c1) underflows to 0.
			if (c1> CUTOFF) {

				probability = Math.exp(-c1*c1)*(1-Math.exp(-2.0*length*c1))/(2.0*c1);

				log_probability = -c1*c1+Math.log((1-Math.exp(-2.0*length*c1))/(2.0*c1));

			} else {
				if (c1+length< -CUTOFF) {

					// Point lies well past the segment end. Mirroring makes c1 the distance beyond
					// the far end, so the same formula applies.
					c1 = -(c1+length);

					probability = Math.exp(-c1*c1)*(1-Math.exp(-2.0*length*c1))/(2.0*c1);

					log_probability = -c1*c1+Math.log((1-Math.exp(-2.0*length*c1))/(2.0*c1));

				} else {
					probability = SpecFunctions.erfc(c1) - SpecFunctions.erfc(length+c1);
					if (probability > 0) {
						log_probability = Math.log(probability);
					}
				}
			}


		}

		// Use log(probability*exp(-altitude)) = log(probability) -altitude to avoid numerical problems
		// Prepare probabilities for normalization

		probability *= Math.exp(-altitude);
		// altitude is already squared and scaled. Subtracting it in the log domain avoids
		// underflow of exp(-altitude).
		log_probability -= altitude;

		// Stored negated, so smaller values mean more likely.
		seg_prob.setLTPrb(probability, -log_probability, point_id);



	}

	/**
	 * Sums per-point negative logs. Where LTProbabilities[j] is not positive, it takes the
	 * smallest value among segments whose data range covers j.
	 */
	private static void updateLTPrb(FittingData data, double length) {

		int j, k;
		double segment_log_probability;
		double smallest_log_probability;



		data.logLTProbability = 0;

		for (j=0; j<data.dataPoints.length; j++) {


			if (data.LTProbabilities[j] <= 0) {

				smallest_log_probability = log_min_probability;

				for (k=0; k < data.nVertexes-1; k++) {

					if (data.segmentProbabilities[k].first_data_point <= j && data.segmentProbabilities[k].last_data_point >= j) {
						segment_log_probability = data.segmentProbabilities[k].getLTPrb(j);
						if (smallest_log_probability > segment_log_probability) {
							smallest_log_probability = segment_log_probability;
						}
					}

				}
				// No covering segment leaves 1e300, and that value is still added to the total.
				if (smallest_log_probability == log_min_probability) {
					System.out.println("something is horribly wrong!!");
				}
				data.logLTProbability += smallest_log_probability;
			} else {
				data.logLTProbability -= Math.log(data.LTProbabilities[j]);
			}


		}


		data.logLTProbability +=  (data.dataPoints.length)*log_const;

	}


	/**
	 * Same per-point choice as updateLTPrb, but each value is written to prb without summing. prb
	 * needs dataPoints.length entries.
	 */
	private static void getLTPrb(FittingData data, double[] prb) {


		int j, k;
		double segment_log_probability;
		double smallest_log_probability;



		for (j=0; j<data.dataPoints.length; j++) {

			if (data.LTProbabilities[j] <= 0) {

				smallest_log_probability = log_min_probability;

				for (k=0; k < data.nVertexes-1; k++) {

					if (data.segmentProbabilities[k].first_data_point <= j && data.segmentProbabilities[k].last_data_point >= j) {
						segment_log_probability = data.segmentProbabilities[k].getLTPrb(j);
						if (smallest_log_probability > segment_log_probability) {
							smallest_log_probability = segment_log_probability;
						}
					}

				}
				prb[j] = smallest_log_probability;
			} else {
				prb[j] = -Math.log(data.LTProbabilities[j]);
			}


		} 

	}

	public static void LTProbability(FittingData data) {


		// Any other probability_type falls back to the full calculation.
		if (data.options.probability_type == Options.Constant.PROBABILITY_TYPE_FAST) {
			LTprobabilityFast(data);
		} else if (data.options.probability_type == Options.Constant.PROBABILITY_TYPE_FULL) {
			LTprobabilityFull(data);
		} else {
			Debug.println("Undefined distance type. Using Exhaustive by default");
			LTprobabilityFull(data);
		}



	}

	/** 
	 * Fast VT Probability
	 * <p/>
	 * <p>This code calculates VT probability incrementally by recalculating only the changed segments.</p>
	 * <p/>
	 * 
	 * @param data
	 *            FittingData object, containing all necessary information to calculate probability.
	 */

	public static void VTprobabilityFast(FittingData data) {

		if (data.nVertexes < 2) return; 

		if (data.reset) {
			VTprobabilityFull(data);
			return;
		}

		int i, j;
		double x0, slp, x2;
		double dist_x, dist_slope,  altitude;
		double distance, distance_sq;
		double c1;

		int nVert = data.nVertexes;
		double length = data.dataPoints[data.dataPoints.length-1].x()-data.dataPoints[0].x();

		for (i=0; i<nVert -1 ; i++) {

			if (data.segmentProbabilities[i].segmentChanged()) {



				x0 = data.segmentProbabilities[i].segment_start.x();
				x2 = data.segmentProbabilities[i].segment_end.x();
				// Segment slope, compared below with each point's measured velocity v.
				slp = (data.segmentProbabilities[i].segment_end.y() - data.segmentProbabilities[i].segment_start.y()) / (x2-x0);

				dist_x = x2-x0;
				// Only the x extent counts for VT: distance = |dx|/sqrt(2).
				distance_sq = (dist_x*dist_x)/2;
				distance    = Math.sqrt(distance_sq);

				for (j = data.segmentProbabilities[i].first_data_point; j <= data.segmentProbabilities[i].last_data_point; j++) {

					// Point 0 is never scored for VT. updateVTPrb and getVTPrb also start at 1,
					// and getVTPrb sets prb[0] to 0.
					if (j!=0) {


						dist_x = x0-data.dataPoints[j].x();
						// Velocity mismatch in units of sv. Slope 3, v 1, sv 0.5 gives 4.
						dist_slope = (slp-((VTPoint)data.dataPoints[j]).v)/((VTPoint)data.dataPoints[j]).sv;				

						c1 = (x2-x0)*(dist_x)/(2*distance);
						altitude = (-(x2-x0)*(dist_slope));

						// Last argument equals dist_slope^2/2, so a mismatch of 4 adds 8.
						VTValue(data.segmentProbabilities[i], j, distance, c1, altitude*altitude/(4*distance_sq));

					}
				}
			} 
		}



		updateVTPrb(data, length);

	}

	/** 
	 * Full VT Probability
	 * <p/>
	 * <p>Calculates VT probability by explicitly summing over all regions.</p>
	 * 
	 * @param data
	 *            FittingData object, containing all necessary information to calculate probability.
	 */


	public static void VTprobabilityFull(FittingData data) {

		if (data.nVertexes < 2) return; 

		int i, j;
		double x0, slp, x2;
		double dist_x, dist_slope,  altitude;
		double distance, distance_sq;
		double c1;

		int nVert = data.nVertexes;
		double length = data.dataPoints[data.dataPoints.length-1].x()-data.dataPoints[0].x();

		// Zeroing sends every point through the per-segment branch of updateVTPrb.
		Arrays.fill(data.VT_probabilities,0,data.dataPoints.length,0.0);

		for (i=0; i<nVert -1 ; i++) {
			x0 = data.segmentProbabilities[i].segment_start.x();
			x2 = data.segmentProbabilities[i].segment_end.x();
			slp = (data.segmentProbabilities[i].segment_end.y() - data.segmentProbabilities[i].segment_start.y()) / (x2-x0);

			dist_x = x2-x0;
			distance_sq = (dist_x*dist_x)/2;
			distance    = Math.sqrt(distance_sq);

			for (j = data.segmentProbabilities[i].first_data_point; j <= data.segmentProbabilities[i].last_data_point; j++) {

				if (j!=0) {
					dist_x = x0-data.dataPoints[j].x();
					dist_slope = (slp-((VTPoint)data.dataPoints[j]).v)/((VTPoint)data.dataPoints[j]).sv;				

					c1 = ((x2-x0)*dist_x)/(2*distance);
					altitude = (-(x2-x0)*(dist_slope));

					VTValue(data.segmentProbabilities[i], j, distance, c1, altitude*altitude/(4*distance_sq));
				}
			}
		}

		updateVTPrb(data, length);

	}

	private static void VTValue(SegmentProbability seg_prob, int point_id, double length, 
			double c1, double altitude) {


		double probability;
		double log_probability;

		probability = 0.0;
		log_probability = -log_min_probability;

		if (length > 0) {



			if (c1> CUTOFF) {

				probability = Math.exp(-c1*c1)*(1-Math.exp(-2.0*length*c1))/(2.0*c1);

				log_probability = -c1*c1+Math.log((1-Math.exp(-2.0*length*c1))/(2.0*c1));

			} else {
				if (c1+length< -CUTOFF) {

					c1 = -(c1+length);

					probability = Math.exp(-c1*c1)*(1-Math.exp(-2.0*length*c1))/(2.0*c1);

					log_probability = -c1*c1+Math.log((1-Math.exp(-2.0*length*c1))/(2.0*c1));

				} else {
					probability = SpecFunctions.erfc(c1) - SpecFunctions.erfc(length+c1);
					if (probability > 0) {
						log_probability = Math.log(probability);
					}
				}
			}

		}	


		// Use log(probability*exp(-altitude)) = log(probability) -altitude to avoid numerical problems
		// Prepare probabilities for normalization
		probability *= Math.exp(-altitude);
		log_probability -= altitude;


		seg_prob.setVTPrb(probability, -log_probability, point_id);

	}




	/**
	 * Same as updateLTPrb using VT values, starting at point 1.
	 */
	private static void updateVTPrb(FittingData data, double length) {
		int j, k;
		double segment_log_probability;
		double smallest_log_probability;

		data.logVTProbability = 0;

		for (j=1; j<data.dataPoints.length; j++) {



			if (data.VT_probabilities[j] <= 0) {

				smallest_log_probability = log_min_probability;

				for (k=0; k < data.nVertexes-1; k++) {

					if (data.segmentProbabilities[k].first_data_point <= j && data.segmentProbabilities[k].last_data_point >= j) {
						segment_log_probability = data.segmentProbabilities[k].getVTPrb(j);
						if (smallest_log_probability > segment_log_probability) {
							smallest_log_probability = segment_log_probability;
						}
					}

				}

				data.logVTProbability += smallest_log_probability;
			} else {
				data.logVTProbability += -Math.log(data.VT_probabilities[j]);
			}


		}

		data.logVTProbability +=  (data.dataPoints.length)*log_const;

	}

	private static void getVTPrb(FittingData data, double[] prb) {


		int j, k;
		double segment_log_probability;
		double smallest_log_probability;

		prb[0]=0;

		for (j=1; j<data.dataPoints.length; j++) {


			if (data.VT_probabilities[j] <= 0) {

				smallest_log_probability = log_min_probability;

				for (k=0; k < data.nVertexes-1; k++) {

					if (data.segmentProbabilities[k].first_data_point <= j && data.segmentProbabilities[k].last_data_point >= j) {
						segment_log_probability = data.segmentProbabilities[k].getVTPrb(j);
						if (smallest_log_probability > segment_log_probability) {
							smallest_log_probability = segment_log_probability;
						}
					}

				}

				prb[j] = smallest_log_probability;
			} else {
				prb[j] = -Math.log(data.VT_probabilities[j]);
			}


		} 

	}

	public static void VTProbability(FittingData data) {


		if (data.options.probability_type == Options.Constant.PROBABILITY_TYPE_FAST) {
			VTprobabilityFast(data);
		} else if (data.options.probability_type == Options.Constant.PROBABILITY_TYPE_FULL) {
			VTprobabilityFull(data);
		} else {
			Debug.println("Undefined distance type. Using Exhaustive by default");
			VTprobabilityFull(data);
		}

	}	


	/**
	 * Total (log-)probability
	 *     
	 * <p>This function calculates the likelihood term and the log of prior terms
	 * 	and returns the resulting total negative log probability for the fit.</p>
	 *   
	 * @param data
	 *            The FittingData object, containing all necessary information to calculate the probability.
	 */
	public static double totalProbability(FittingData data) {
		int j;

		data.logProbability = 0.0;

		// Fix ranges of the data, if it has been reset.
		if (data.reset) {
			data.setRanges();
		} else {
			data.updateRanges();
		}


		// For XY data, total probability is LT probability
		if (data.dataType == FittingData.XY_DATA) {
			// XY data is scored by LT alone, whatever fit_LT and fit_VT say.
			LTProbability(data);


			data.logProbability += data.logLTProbability;


		} else { 



			if (data.options.fit_LT && data.options.fit_VT) {

				double w1, w2;

				w1 = data.options.LT_weight;
				// The weights sum to 1. LT_weight 0.7 gives 0.7*LT + 0.3*VT.
				w2 = 1.0-w1;

				LTProbability(data);

				data.logLikelihoodProbability = w1 * data.logLTProbability;

				VTProbability(data);
				data.logLikelihoodProbability += w2 * data.logVTProbability;

				data.logProbability += data.logLikelihoodProbability;


			} else {


				// Check if VT is selected, and if we should calculate it.
				if (data.options.fit_VT) {


					// Calculate VT probability
					VTProbability(data);

					// Add the VT probability to the total probability.
					data.logProbability += data.logVTProbability;

					// Only one of fit_VT and fit_LT is true here. If neither is true, no
					// likelihood is added.
					data.logLikelihoodProbability = data.logVTProbability;

				}//VT


				// Check if LT is selected, and if we should calculate it
				if (data.options.fit_LT) {

					// Calculate LT probability
					LTProbability(data);

					// Add LT probability to the total probability
					data.logProbability += data.logLTProbability;

					data.logLikelihoodProbability = data.logLTProbability;

				}//LT
			}

		}

		// The prior is added after the likelihood, so logProbability holds both.
		priorProbability(data);

		data.logProbability += data.logPriorProbability;

		// reset and the changed flags are cleared only after the whole evaluation. The next fast
		// pass then recomputes just what changed since.
		data.reset = false;

		for (j=0; j< data.nVertexes; j++) {
			if (data.segments[j].isChanged()) {
				data.segments[j].setChanged(false);
			}
		}

		// NaN is mapped to 1e300 so it ranks as the worst fit in comparisons.
		if (Double.isNaN(data.logProbability)) {
			data.logProbability = 1.0e+300;
			Debug.println("Probability is NaN. Atempting to recover");
		}

		return data.logProbability;

	}


	/**
	 * Writes per-point negative log likelihoods into data.log_likelihood_point. The buffer is
	 * reused and grown only when too short, so it may be longer than dataPoints.
	 */
	public static void getLikelihood(FittingData data) {

		double[] likelihood_point;
		double[] likelihood_point_vt;
		int j;
		double w1, w2;

		if (data.log_likelihood_point.length < data.dataPoints.length) {
			data.log_likelihood_point = new double[data.dataPoints.length];
		}

		likelihood_point = data.log_likelihood_point;


		if (data.dataType == FittingData.XY_DATA) {

			getLTPrb(data, likelihood_point);

		} else {	


			if (data.options.fit_LT && data.options.fit_VT) {

				// Allocated afresh on every call.
				likelihood_point_vt = new double[data.dataPoints.length];

				w1 = data.options.LT_weight;
				w2 = 1.0-w1;

				getLTPrb(data, likelihood_point);

				getVTPrb(data, likelihood_point_vt);

				for (j=0; j < data.dataPoints.length; j++  ) {
					likelihood_point[j] *= w1;
					likelihood_point[j] += w2 * likelihood_point_vt[j];
				}


			} else {


				// Check if VT is selected, and if we should calculate it.
				if (data.options.fit_VT) {


					// Calculate VT probability
					getVTPrb(data, likelihood_point);

				}//VT


				// Check if LT is selected, and if we should calculate it
				if (data.options.fit_LT) {

					// Calculate LT probability
					getLTPrb(data, likelihood_point);



				}//LT
			}

		}


	}

	/**
	 * The prior is nonzero only for LT data. XY data gets 0.
	 */
	public static void priorProbability(FittingData data) {

		data.logPriorProbability = 0;

		double dx, slope;

		double time_step = data.scale_x(data.options.time_step);
		// Maximum velocity in scaled y per scaled x unit.
		double velocity_max = data.scale_y(data.options.maximum_velocity) / data.scale_x(1) ;

		if (data.dataType == FittingData.LT_DATA) {

			Point previous_segment = data.segments[0];
			Point current_segment;
			double mnx = data.dataPoints[0].x();
			double mxx = data.dataPoints[data.dataPoints.length-1].x();

			// Penalty for exceeding borders
			dx = data.segments[0].x() - mnx;
			// |dx|/ep_delta either way. An end vertex 0.2 off with ep_delta 0.1 adds 2.
			if (dx > 0.0) {
				data.logPriorProbability += dx/data.ep_delta;
			} else {
				data.logPriorProbability += -dx/data.ep_delta;
			}

			dx = data.segments[data.nVertexes-1].x() - mxx;
			if (dx > 0.0) {
				data.logPriorProbability += dx/data.ep_delta;
			} else {
				data.logPriorProbability += -dx/data.ep_delta;
			}

			int last_segment = data.nVertexes-1;

			for (int i=1; i<data.nVertexes; i++)
			{
				current_segment = data.segments[i];

				dx = current_segment.x() - previous_segment.x();

				// If too close - add penalty (close threshold)
				if (dx <= data.d_min) {
					// Linear penalty outside [d_min, d_max]. dx <= d_min also covers overlapping
					// or reversed vertexes.
					data.logPriorProbability += (data.d_min - dx)/data.d_lambda;
				} else {
					if (dx >= data.d_max) {
						data.logPriorProbability += (dx - data.d_max)/data.d_lambda;
					}
				}


				// Restrict velocity
				if (data.options.restrict_velocity) {
					// Add penalty for the magnitude of the velocity exceeding the maximum
					slope = (current_segment.y()-previous_segment.y())/dx;
					// Only the magnitude of the slope is restricted.
					if (slope < 0 ) slope = -slope;
					if (slope > velocity_max) data.logPriorProbability += data.options.negative_time_penalty * (slope - velocity_max);
				}

				if (data.options.compensate_fluctuations)							// Use uncompensated probability of molecule fluctuating.

				{
					// If on the first or last segments - limit it to drop in the interval
					if (i == 1 || i == last_segment) {
						// On the first and last segments, only the part inside the data x range
						// counts.
						dx =   Math.min(mxx, current_segment.x()) - Math.max(mnx, previous_segment.x());
					}

					// slope is reused here to hold p^(dx/time_step). With p 0.5 and dx =
					// 2*time_step it is 0.25, which adds -log(0.75), about 0.288.
					slope = (Math.pow(data.options.fluctuation_probability, dx / time_step));


					// A value >= 1, for example a clipped dx <= 0 with p < 1, would make log(1 -
					// slope) undefined, so 1e300 is added instead.
					if (slope >= 1) {
						data.logPriorProbability += log_min_probability;
					} else {
						data.logPriorProbability -= Math.log(1 - slope);
					}
				}	

				previous_segment = current_segment;	

			}
		}

	}	

	// Integer power by repeated multiplication

	public static double ipow(double a, int exponent) {
		// exponent <= 0 returns 1.0. Negative exponents are not inverted.
		double x = 1.0;
		for (int j = 0; j < exponent; j++) {
			x*=a;
		}
		return x;
	}
}
