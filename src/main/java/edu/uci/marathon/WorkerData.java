/*
 * Carries the settings of one worker job: its type, whether results are saved, and the parameters
 * of one fitting variant. The constructor is private, so instances come from the static factories;
 * each one sets the type and turns on at most one of the fixed-count, fixed-duration or spectrum
 * settings, leaving the others at their defaults.
 */
package edu.uci.marathon;

class WorkerData {
	int job_type;
	boolean save_results = false;
	boolean fix_n_segments = false;
	boolean fix_duration = false;
	int n_segments = 0;
	double duration = 0;
	MultiscaleSpectrum.SpectrumType spectrumType = MultiscaleSpectrum.SpectrumType.UNKNOWN;
	private WorkerData(int job_type, boolean save_results) {
		this.job_type = job_type;
		this.save_results = save_results;
	}
	
	/**
	 * @return A WorkerData initialized with the given job_type
	 * @param job_type 
	 * @param save_results
	 */
	public static WorkerData getInstance(int job_type, boolean save_results)
	{
		// job type 5 is the spectrum job, which has its own factory method
		assert (job_type != Worker.WORKER_MULTISCALE_SPECTRUM);
		return new WorkerData(job_type, save_results);
	}
	
	public static WorkerData getFixedNInstance(int n_segments,
			boolean save_results)
	{
		WorkerData wd = new WorkerData(Worker.WORKER_FULL, save_results);
		// A count of zero or less leaves fix_n_segments false, though the count is still stored;
		// n_segments 0 gives a plain full job.
		wd.fix_n_segments = (n_segments>0);
		wd.n_segments = n_segments;
		return wd;
	}
	
	public static WorkerData getFixedDurationInstance(double duration,
			boolean save_results)
	{
		// Checked only when assertions are enabled; otherwise a zero or negative duration is
		// stored with fix_duration true.
		assert(duration>0);
		WorkerData wd = new WorkerData(Worker.WORKER_FULL, save_results);
		wd.fix_duration = true;
		wd.duration = duration;
		return wd;
	}
	
	public static WorkerData getSpectrumInstance(
			MultiscaleSpectrum.SpectrumType spectrumType,
			boolean save_results)
	{
		assert (spectrumType != MultiscaleSpectrum.SpectrumType.UNKNOWN);
		WorkerData wd = new WorkerData(Worker.WORKER_MULTISCALE_SPECTRUM, save_results);
		wd.spectrumType = spectrumType;
		return wd;
	}
}
